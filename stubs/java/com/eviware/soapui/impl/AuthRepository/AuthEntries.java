package com.eviware.soapui.impl.AuthRepository;

import com.eviware.soapui.config.AuthEntryTypeConfig;

import java.util.List;

/** Stand-in for SoapUI's auth entry types (not the real classes): the entries' interfaces and classes. */
public final class AuthEntries {
    private AuthEntries() {
    }

    /** An auth entry of any type. */
    public interface BaseAuthEntry {
        String getId();
        AuthEntryTypeConfig.Enum getType();
    }

    /** A Basic, Digest, NTLM or SPNEGO/Kerberos entry. */
    public interface BasicAuthEntry extends BaseAuthEntry {
        String getUsername();
        String getPassword();
        String getDomain();
    }

    /** An AWS Signature entry. */
    public interface AwsSignatureAuthEntry extends BaseAuthEntry {
        String getAccessKey();
        String getSecretAccessKey();
        String getRegion();
        String getServiceName();
        String getSecurityToken();
        List<String> getHeadersToSign();
    }

    /** An entry with an id and a type. */
    public static class BaseEntry implements BaseAuthEntry {
        private final String id;
        private final AuthEntryTypeConfig.Enum type;

        /** Creates an entry with its id and type. */
        public BaseEntry(String id, AuthEntryTypeConfig.Enum type) {
            this.id = id;
            this.type = type;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public AuthEntryTypeConfig.Enum getType() {
            return type;
        }
    }

    /** A Basic-family entry whose password can be changed. */
    public static class BasicEntry extends BaseEntry implements BasicAuthEntry {
        private final String username;
        private final String domain;
        private volatile String password;

        /** Creates the entry with its credentials. */
        public BasicEntry(String id, AuthEntryTypeConfig.Enum type, String username, String password, String domain) {
            super(id, type);
            this.username = username;
            this.password = password;
            this.domain = domain;
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public String getPassword() {
            return password;
        }

        @Override
        public String getDomain() {
            return domain;
        }

        /** Changes the password, as an edit in SoapUI would. */
        public void setPassword(String password) {
            this.password = password;
        }
    }

    /** An AWS Signature entry. */
    public static class AwsSignatureEntry extends BaseEntry implements AwsSignatureAuthEntry {
        private final String accessKey;
        private final String secretAccessKey;
        private final String region;
        private final String serviceName;
        private final String securityToken;
        private final List<String> headersToSign;

        /** Creates the entry with its keys, region, service, token and signed headers. */
        public AwsSignatureEntry(String id, String accessKey, String secretAccessKey, String region,
                String serviceName, String securityToken, List<String> headersToSign) {
            super(id, AuthEntryTypeConfig.AWS_SIGNATURE);
            this.accessKey = accessKey;
            this.secretAccessKey = secretAccessKey;
            this.region = region;
            this.serviceName = serviceName;
            this.securityToken = securityToken;
            this.headersToSign = headersToSign;
        }

        @Override
        public String getAccessKey() {
            return accessKey;
        }

        @Override
        public String getSecretAccessKey() {
            return secretAccessKey;
        }

        @Override
        public String getRegion() {
            return region;
        }

        @Override
        public String getServiceName() {
            return serviceName;
        }

        @Override
        public String getSecurityToken() {
            return securityToken;
        }

        @Override
        public List<String> getHeadersToSign() {
            return headersToSign;
        }
    }
}
