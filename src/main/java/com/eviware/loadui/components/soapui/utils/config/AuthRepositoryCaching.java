/*
 * Builds, once, a map from auth entry id to a version of each repository entry whose credential
 * getters answer from values read at freeze time. freezeForLoadTest walks the repository's entry
 * list and hands each entry to wrapByType. wrapByType picks the getters to cache by entry type and
 * passes them to CachingConfigHandler.wrap. The finished map is memoized in frozen.
 */
package com.eviware.loadui.components.soapui.utils.config;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.Impl.AuthRepositoryImpl;

import java.util.HashMap;
import java.util.Map;

public class AuthRepositoryCaching {
    private final AuthRepositoryImpl authRepository;
    /**
     * Null until the first freezeForLoadTest call; after that the same map is returned, so later
     * repository changes are not seen.
     */
    private Map<String, AuthEntries.BaseAuthEntry> frozen;

    public AuthRepositoryCaching(AuthRepositoryImpl authRepository) {
        this.authRepository = authRepository;
    }

    public Map<String, AuthEntries.BaseAuthEntry> freezeForLoadTest() {
        if (frozen != null) {
            return frozen;
        }
        Map<String, AuthEntries.BaseAuthEntry> map = new HashMap<>();
        for (AuthEntries.BaseAuthEntry entry : authRepository.getEntryList()) {
            // An entry sharing an id with an earlier one overwrites it, and a getter that throws
            // while being cached surfaces here as IllegalStateException.
            map.put(entry.getId(), wrapByType(entry));
        }
        frozen = map;
        return frozen;
    }

    private AuthEntries.BaseAuthEntry wrapByType(AuthEntries.BaseAuthEntry t) {
        AuthEntryTypeConfig.Enum type = t.getType();

        // All four types are cast to BasicAuthEntry and cache username, password and domain.
        if (type == AuthEntryTypeConfig.BASIC || type == AuthEntryTypeConfig.DIGEST
                || type == AuthEntryTypeConfig.NTLM || type == AuthEntryTypeConfig.SPNEGO_KERBEROS) {
            return CachingConfigHandler.wrap((AuthEntries.BasicAuthEntry) t, AuthEntries.BasicAuthEntry.class,
                    AuthEntries.BasicAuthEntry::getUsername,
                    AuthEntries.BasicAuthEntry::getPassword,
                    AuthEntries.BasicAuthEntry::getDomain);
        } else if (type == AuthEntryTypeConfig.AWS_SIGNATURE) {
            return CachingConfigHandler.wrap((AuthEntries.AwsSignatureAuthEntry) t, AuthEntries.AwsSignatureAuthEntry.class,
                    AuthEntries.AwsSignatureAuthEntry::getAccessKey,
                    AuthEntries.AwsSignatureAuthEntry::getSecretAccessKey,
                    AuthEntries.AwsSignatureAuthEntry::getRegion,
                    AuthEntries.AwsSignatureAuthEntry::getServiceName,
                    AuthEntries.AwsSignatureAuthEntry::getSecurityToken,
                    AuthEntries.AwsSignatureAuthEntry::getHeadersToSign);
        } else {
            // Entries of any other type are returned as they are, uncached.
            return t;
        }
    }
}
