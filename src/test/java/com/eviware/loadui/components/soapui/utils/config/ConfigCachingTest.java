/*
 * Tests each building block that the install and remove jobs use, on its own. The blocks are a
 * config wrapper whose listed getters answer values read when it is made, a params cache, a
 * patcher that swaps an owner's config and puts it back, and an auth cache that copies entries
 * into frozen ones. Each test sets up live objects, wraps or freezes them, edits the live side and
 * checks what reads return, then undoes the install where the block supports that.
 */
package com.eviware.loadui.components.soapui.utils.config;

import static org.junit.jupiter.api.Assertions.*;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.Impl.AuthRepositoryImpl;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.support.RestParamPropertyImpl;
import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.impl.rest.support.RestParamsHolderImpl;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import java.util.List;
import org.apache.xmlbeans.XmlOptions;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** The caching rules that the install and remove jobs rest on. */
class ConfigCachingTest {

    /** A param whose name cannot be read. */
    public static final class UnreadableParam implements RestParameter {
        /**
         * Because getName throws, wrapping this param fails, which shows that wrap reads the
         * listed getters when it is called.
         */
        @Override
        public String getName() {
            throw new UnsupportedOperationException("unreadable");
        }

        @Override
        public String getValue() {
            return null;
        }
    }

    @Test
    void wrapCachesNoArgumentGettersOnly() {
        // The base path is set only after wrapping, so the cached getBasePath answers null and the
        // cached xmlText lacks it. xmlText with an XmlOptions argument is not a listed no-argument
        // getter, so it reaches the live config.
        RestServiceConfig live = RestServiceConfig.Factory.newInstance();
        RestServiceConfig wrapped = CachingConfigHandler.wrap(live, RestServiceConfig.class,
                RestServiceConfig::getBasePath, RestServiceConfig::xmlText);
        live.setBasePath("/api");
        assertNull(wrapped.getBasePath());
        assertFalse(wrapped.xmlText().contains("/api"));
        assertTrue(wrapped.xmlText(new XmlOptions()).contains("/api"));

        // A function that calls no getter on its argument is rejected.
        assertThrows(IllegalArgumentException.class,
                () -> CachingConfigHandler.wrap(live, RestServiceConfig.class, c -> "no getter"));
        // A getter that throws while being read surfaces as an IllegalStateException whose cause
        // is the original exception.
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> CachingConfigHandler.wrap(new UnreadableParam(), RestParameter.class, RestParameter::getName));
        assertInstanceOf(UnsupportedOperationException.class, e.getCause());
    }

    @Test
    void paramCacheFreezesPlainParamsOnceAndUninstalls() {
        RestParamPropertyImpl q = new RestParamPropertyImpl("q", "shoes");
        RestParamPropertyImpl token = new RestParamPropertyImpl("token", "${#Project#token}");
        RestParamsHolderImpl holder = new RestParamsHolderImpl(q, token);
        RestTestRequest request = new RestTestRequest(RestRequestConfig.Factory.newInstance(), holder);
        RestTestRequest sharing = new RestTestRequest(RestRequestConfig.Factory.newInstance(), holder);
        RestParamLoadCache cache = new RestParamLoadCache();

        // Both requests share one holder: the first install freezes it, and the second leaves the
        // sharing request's params as the live holder. q keeps shoes while token follows its live
        // value even when that value becomes another expansion.
        cache.installFor(request);
        cache.installFor(sharing);
        q.setValue("boots");
        token.setValue("${#Project#other}");
        assertEquals("shoes", request.getParams().get("q").getValue());
        assertEquals("${#Project#other}", request.getParams().get("token").getValue());
        assertSame(holder, sharing.getParams());

        // Uninstalling puts the original holder back on the request it was installed for.
        cache.uninstall();
        assertSame(holder, request.getParams());
    }

    @Test
    void patcherPatchesAnOwnerOnceAndRestoresIt() {
        RestMethodConfig original = RestMethodConfig.Factory.newInstance();
        RestMethod method = new RestMethod(original);
        XmlBeansPatcher patcher = new XmlBeansPatcher();
        patcher.patch(method, RestMethodConfig.class, method::getConfig, method::setConfig, RestMethodConfig::getName);
        // A second patch of the same owner must not read its config at all: the fail supplier
        // would end the test if it were called.
        patcher.patch(method, RestMethodConfig.class, () -> fail("patched twice"), method::setConfig,
                RestMethodConfig::getName);
        assertNotSame(original, method.getConfig());

        // uninstallAll restores the config object that was in place before the first patch.
        patcher.uninstallAll();
        assertSame(original, method.getConfig());
    }

    @Test
    void authFreezeWrapsBasicFamilyAndAwsEntriesOnce() {
        AuthEntries.BasicEntry ntlm = new AuthEntries.BasicEntry("ntlm", AuthEntryTypeConfig.NTLM, "bob", "pw", "corp");
        AuthEntries.BasicEntry digest = new AuthEntries.BasicEntry("digest", AuthEntryTypeConfig.DIGEST, "bob", "pw", null);
        AuthEntries.BasicEntry spnego =
                new AuthEntries.BasicEntry("spnego", AuthEntryTypeConfig.SPNEGO_KERBEROS, "bob", "pw", null);
        AuthEntries.AwsSignatureEntry aws =
                new AuthEntries.AwsSignatureEntry("aws", "key", "secret", "us-east-1", "s3", null, List.of("host"));
        // The OAuth 2.0 entry belongs to neither copied family, so freezing passes it through as
        // the same object.
        AuthEntries.BaseEntry oauth = new AuthEntries.BaseEntry("oauth", AuthEntryTypeConfig.O_AUTH_2_0);
        AuthRepositoryCaching caching =
                new AuthRepositoryCaching(new AuthRepositoryImpl(ntlm, digest, spnego, aws, oauth));

        // Freezing returns a map by id of copies, so the password changed afterwards is not seen.
        // A second call returns the same map rather than freezing again.
        Map<String, AuthEntries.BaseAuthEntry> frozen = caching.freezeForLoadTest();
        ntlm.setPassword("changed");
        assertEquals("pw", ((AuthEntries.BasicAuthEntry) frozen.get("ntlm")).getPassword());
        assertEquals("us-east-1", ((AuthEntries.AwsSignatureAuthEntry) frozen.get("aws")).getRegion());
        for (AuthEntries.BaseAuthEntry entry : List.of(ntlm, digest, spnego, aws)) {
            assertNotSame(entry, frozen.get(entry.getId()), entry.getId());
        }
        assertSame(oauth, frozen.get("oauth"));
        assertSame(frozen, caching.freezeForLoadTest());
    }
}
