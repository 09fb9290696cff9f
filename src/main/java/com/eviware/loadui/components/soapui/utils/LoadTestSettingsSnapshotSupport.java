/*
 * Builds settings snapshots for a load test from test-case, project and application settings, and
 * installs them on a test case and its request steps, with an extra per-request layer. It also
 * swaps live config objects for caching wrappers while a load test runs: the active environment's
 * config, the REST request, method, resource and service configs, and the data generator
 * properties, all through one shared patcher and request-parameter cache, plus a frozen auth
 * repository. The saved environment, its config and the patcher live in static fields, so each
 * install replaces the previous saved state. installCachesOnProject has to run before
 * removeCachesFromProject, which puts the original objects back.
 */
package com.eviware.loadui.components.soapui.utils;

import com.eviware.loadui.components.soapui.utils.config.AuthRepositoryCaching;
import com.eviware.loadui.components.soapui.utils.config.CachingConfigHandler;
import com.eviware.loadui.components.soapui.utils.config.RestParamLoadCache;
import com.eviware.loadui.components.soapui.utils.config.XmlBeansPatcher;
import com.eviware.soapui.actions.VirtTransactionLogPrefs;
import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.config.EnvironmentConfig;
import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.AuthRepository.Impl.AuthRepositoryImpl;
import com.eviware.soapui.impl.settings.XmlBeansSettingsImpl;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.config.SettingsSnapshot;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.DataGeneratorProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.settings.CommonSettings;
import com.eviware.soapui.settings.GlobalPropertySettings;
import com.eviware.soapui.settings.HttpSettings;
import com.eviware.soapui.settings.ProxySettings;
import com.eviware.soapui.settings.WsdlSettings;

import javax.annotation.CheckForNull;

/**
 * Static support for taking settings snapshots of a test case and installing
 * them on the test case and its steps, plus installing and removing cached
 * config objects on the project for the duration of a load test. Install and
 * remove calls are meant to be paired.
 */
public final class LoadTestSettingsSnapshotSupport {

    /**
     * Original config of the active environment, kept while the cached
     * config is installed.
     */
    private static EnvironmentConfig SAVED_ENV_CONFIG;

    /** The environment whose config is saved. */
    private static Environment SAVED_ENV;

    /**
     * One cache is shared by every REST step: installFor is called once per REST request during
     * install, and a single uninstall call undoes all of them on removal.
     */
    private static final RestParamLoadCache REQUEST_PARAM_CACHE =
            new RestParamLoadCache();

    private LoadTestSettingsSnapshotSupport() {
    }

    /**
     * Saves the active environment's config and installs a caching wrapper
     * around it.
     */
    private static void cacheEnvironments(WsdlProject project) {
        // Only an EnvironmentImpl is wrapped; a DefaultEnvironment or any other type leaves the
        // saved fields untouched. The active environment must not be null, because a pattern
        // switch with no null case throws NullPointerException.
        switch (project.getActiveEnvironment()) {
            case EnvironmentImpl e -> {
                SAVED_ENV = e;
                // The unwrapped config is saved before wrapping so that restoreEnvironments can
                // put that exact object back.
                SAVED_ENV_CONFIG = e.getConfig();
                // The wrapper is built around the saved config and is given the config class and
                // its id getter as an accessor.
                e.resetConfigOnMove(CachingConfigHandler.wrap(
                        SAVED_ENV_CONFIG, EnvironmentConfig.class,
                        EnvironmentConfig::getId));
                // The same environment is registered as the cached one; restoreEnvironments resets
                // this to null.
                project.getEnvironmentSpecController().setCachedEnvironment(e);
            }
            case DefaultEnvironment e -> {
                // Nothing.
            }
            default -> {
            }
        }
    }

    /** Restores the saved environment config and clears the cached environment. */
    private static void restoreEnvironments(WsdlProject project) {
        // Nothing was saved if install never ran, if the active environment was not an
        // EnvironmentImpl, or if a restore already happened. Returning here also keeps a null
        // SAVED_ENV away from the switch below.
        if (SAVED_ENV_CONFIG == null) {
            return;
        }
        switch (SAVED_ENV) {
            case EnvironmentImpl e -> {
                e.resetConfigOnMove(SAVED_ENV_CONFIG);
                // Clearing the saved config makes any later restore return early at the guard
                // above.
                SAVED_ENV_CONFIG = null;
                project.getEnvironmentSpecController().setCachedEnvironment(null);
            }
            case DefaultEnvironment e -> {
                // Nothing.
            }
            default -> {
            }
        }
    }

    /**
     * Builds a {@link SettingsSnapshot} from the test case, project and
     * application settings.
     *
     * <p>
     * Returns {@code null} if the supplied test case is null.
     */
    @CheckForNull
    public static SettingsSnapshot snapshotLoadTestSettings(
            WsdlTestCase wtc,
            Settings projectSettings,
            Settings appSettings,
            boolean persistAsLoadTest) {
        // A null test case gives a null snapshot before any settings are read, which matches the
        // @CheckForNull contract.
        if (wtc == null) {
            return null;
        }

        Settings tcSettings = wtc.getSettings();
        // The builder starts from the project settings, and each call below sets one key on it.
        // Keys come from three sources: the test case (tcSettings), the project and the
        // application.
        SettingsSnapshot.Builder bld =
                new SettingsSnapshot.Builder(projectSettings);

        // ---- Test-case/global HTTP knobs ----
        bld.set(
                HttpSettings.CLOSE_CONNECTIONS,
                persistAsLoadTest);
        // This key is fixed to true whatever the inputs are, while CLOSE_CONNECTIONS above follows
        // persistAsLoadTest.
        bld.set(
                HttpSettings.LEAVE_MOCKENGINE,
                true);

        // ---- HttpClientSupport knobs ----
        bld.set(
                HttpSettings.HTTP_VERSION,
                tcSettings.getString(
                        HttpSettings.HTTP_VERSION,
                        "1.1"));
        // The user agent comes from the project settings, not the test case, and falls back to an
        // empty string.
        bld.set(
                HttpSettings.USER_AGENT,
                projectSettings.getString(
                        HttpSettings.USER_AGENT,
                        ""));
        bld.set(
                HttpSettings.REQUEST_COMPRESSION,
                tcSettings.getString(
                        HttpSettings.REQUEST_COMPRESSION,
                        "None"));
        setBooleanValue(bld, tcSettings, HttpSettings.RESPONSE_COMPRESSION);
        // A test case with no chunking threshold marks the key absent instead of supplying a
        // default.
        setStringOrAbsent(
                bld,
                tcSettings,
                HttpSettings.CHUNKING_THRESHOLD);
        setBooleanValue(
                bld,
                tcSettings,
                HttpSettings.AUTHENTICATE_PREEMPTIVELY);
        setBooleanValue(
                bld,
                tcSettings,
                HttpSettings.EXPECT_CONTINUE);
        setBooleanValue(
                bld,
                tcSettings,
                HttpSettings.FORWARD_SLASHES);
        setBooleanValue(
                bld,
                tcSettings,
                HttpSettings.INCLUDE_REQUEST_IN_TIME_TAKEN);
        setBooleanValue(
                bld,
                tcSettings,
                HttpSettings.INCLUDE_RESPONSE_IN_TIME_TAKEN);
        setBooleanValue(
                bld,
                projectSettings,
                HttpSettings.RESPONSE_COMPRESSION);
        setBooleanValue(
                bld,
                projectSettings,
                HttpSettings.DISABLE_RESPONSE_DECOMPRESSION);
        // When the test case has no socket timeout, 60000 is used.
        bld.set(
                HttpSettings.SOCKET_TIMEOUT,
                tcSettings.getLong(
                        HttpSettings.SOCKET_TIMEOUT,
                        60000L));
        // An unset maximum response size becomes 0.
        bld.set(
                HttpSettings.MAX_RESPONSE_SIZE,
                tcSettings.getLong(
                        HttpSettings.MAX_RESPONSE_SIZE,
                        0L));
        setStringOrAbsent(
                bld,
                projectSettings,
                HttpSettings.MAX_CONNECTIONS_PER_HOST);
        setStringOrAbsent(
                bld,
                projectSettings,
                HttpSettings.MAX_TOTAL_CONNECTIONS);
        // This key is given as a raw string literal, not a constant.
        setBooleanValue(bld, projectSettings, "discardResponse");

        // ---- Pretty-print response ----
        setBooleanValue(
                bld,
                tcSettings,
                WsdlSettings.PRETTY_PRINT_RESPONSE_MESSAGES);

        // ---- Property / magic-string flags ----
        setBooleanValue(
                bld,
                projectSettings,
                GlobalPropertySettings.ENABLE_OVERRIDE);
        setBooleanValue(
                bld,
                projectSettings,
                VirtTransactionLogPrefs.CONDITIONAL_MATCH_MAGIC_STRINGS_TYPE_CASTING);

        // ---- ProxySettings ----
        setBooleanValue(
                bld,
                appSettings,
                ProxySettings.ENABLE_PROXY);
        // All proxy values come from the application settings, so they are the same for every
        // project.
        setBooleanValue(
                bld,
                appSettings,
                ProxySettings.AUTO_PROXY);
        // Each unset proxy string, such as a missing host, is marked absent rather than stored as
        // a value.
        setStringOrAbsent(
                bld,
                appSettings,
                ProxySettings.HOST);
        setStringOrAbsent(
                bld,
                appSettings,
                ProxySettings.PORT);
        setStringOrAbsent(
                bld,
                appSettings,
                ProxySettings.USERNAME);
        setStringOrAbsent(
                bld,
                appSettings,
                ProxySettings.PASSWORD);

        // The result carries the project settings plus every key set above, and it is the base
        // that buildRequestSnapshot layers onto.
        return bld.build();
    }

    /**
     * Installs the snapshot on the test case and on every request step that
     * has a test request; each such request additionally gets a per-request
     * snapshot built on top of the given one.
     */
    public static void installSnapshotOnTestCase(
            WsdlTestCase wtc,
            SettingsSnapshot snapshot) {
        // The test case itself gets the shared snapshot; request steps are handled one by one
        // below.
        wtc.getSettings().installSnapshot(snapshot);
        for (TestStep testStep : wtc.getTestStepList()) {
            // Request settings are found only for HTTP, REST and SOAP request steps that have a
            // test request. Every other step, or one with a null request, yields null and is
            // skipped.
            XmlBeansSettingsImpl settings = switch (testStep) {
                case HttpTestRequestStep hs when hs.getTestRequest() != null -> hs.getTestRequest().getSettings();
                case RestTestRequestStep rs when rs.getTestRequest() != null -> rs.getTestRequest().getSettings();
                case WsdlTestRequestStep ws when ws.getTestRequest() != null -> ws.getTestRequest().getSettings();
                default -> null;
            };
            // The cast relies on each of the three matched step types being a WsdlTestStep.
            if (settings != null) {
                ((WsdlTestStep) testStep).getSettings().installSnapshot(snapshot);

                // ---- Per-test-request override layer ----
                SettingsSnapshot reqPatchSnapshot =
                        buildRequestSnapshot(settings, snapshot);
                // Each request gets its own snapshot, seeded with the shared one, while the step's
                // own settings get the shared snapshot unchanged.
                settings.installSnapshot(reqPatchSnapshot);
            }
        }
    }

    /**
     * Builds the per-request {@link SettingsSnapshot} from the given request
     * settings, seeded with the given snapshot.
     */
    public static SettingsSnapshot buildRequestSnapshot(Settings settings,
            SettingsSnapshot snapshot) {
        // Seeded with the given snapshot; the request values below are
        // set on top of it.
        SettingsSnapshot.Builder bld = new SettingsSnapshot.Builder(snapshot);

        // Request-level keys are read from the request's settings and set on top of the seed
        // snapshot. Unset strings are marked absent, and booleans are copied as getBoolean returns
        // them.
        setStringOrAbsent(
                bld,
                settings,
                AbstractHttpRequestInterface.BIND_ADDRESS);
        // An unset MAX_SIZE becomes 0.
        bld.set(
                AbstractHttpRequestInterface.MAX_SIZE,
                settings.getLong(
                        AbstractHttpRequestInterface.MAX_SIZE,
                        0L));
        setStringOrAbsent(
                bld,
                settings,
                AbstractHttpRequestInterface.REQUEST_HEADERS_PROPERTY);
        setBooleanValue(
                bld,
                settings,
                AbstractHttpRequestInterface.REMOVE_EMPTY_CONTENT);
        setBooleanValue(
                bld,
                settings,
                AbstractHttpRequestInterface.DISABLE_MULTIPART_ATTACHMENTS);
        setBooleanValue(
                bld,
                settings,
                HttpSettings.ENCODED_URLS);
        setBooleanValue(
                bld,
                settings,
                AbstractHttpRequestInterface.DISABLE_PROPERTY_EXPANSIONS);
        setBooleanValue(
                bld,
                settings,
                CommonSettings.ENTITIZE_PROPERTIES);
        // This key is given as a raw string literal, not a constant.
        setBooleanValue(bld, settings, "sendEmptyParameters");
        setStringOrAbsent(
                bld,
                settings,
                HttpSettings.HTTP_VERSION);
        setBooleanValue(
                bld,
                settings,
                HttpSettings.INCLUDE_RESPONSE_IN_TIME_TAKEN);
        setBooleanValue(
                bld,
                settings,
                HttpSettings.FORWARD_SLASHES);
        setBooleanValue(
                bld,
                settings,
                AbstractHttpRequestInterface.REMOVE_EMPTY_CONTENT);
        setBooleanValue(
                bld,
                settings,
                AbstractHttpRequestInterface.STRIP_WHITESPACES);
        // Unlike setStringOrAbsent, an unset dump file is passed to the builder as a null value
        // instead of being marked absent.
        bld.set(
                AbstractHttpRequestInterface.DUMP_FILE,
                settings.getString(
                        AbstractHttpRequestInterface.DUMP_FILE,
                        null));
        setBooleanValue(
                bld,
                settings,
                AbstractHttpRequestInterface.FOLLOW_REDIRECTS);
        setBooleanValue(
                bld,
                settings,
                AbstractHttpRequestInterface.USE_GET_METHOD_ON_302_REDIRECT);
        // Here the chunking threshold is read as a long that defaults to -1, whereas the test-case
        // snapshot copies it as a string or marks it absent.
        bld.set(
                HttpSettings.CHUNKING_THRESHOLD,
                settings.getLong(
                        HttpSettings.CHUNKING_THRESHOLD,
                        -1L));
        setBooleanValue(
                bld,
                settings,
                HttpSettings.EXPECT_CONTINUE);
        setBooleanValue(
                bld,
                settings,
                HttpSettings.CLOSE_CONNECTIONS);
        setBooleanValue(
                bld,
                settings,
                HttpSettings.AUTHENTICATE_PREEMPTIVELY);
        // As at test-case level, the socket timeout falls back to 60000.
        bld.set(
                HttpSettings.SOCKET_TIMEOUT,
                settings.getLong(
                        HttpSettings.SOCKET_TIMEOUT,
                        60000L));
        // Here the maximum response size is read as a string that defaults to "0", whereas the
        // test-case snapshot reads it as a long.
        bld.set(
                HttpSettings.MAX_RESPONSE_SIZE,
                settings.getString(
                        HttpSettings.MAX_RESPONSE_SIZE,
                        "0"));
        setBooleanValue(
                bld,
                settings,
                HttpSettings.INCLUDE_REQUEST_IN_TIME_TAKEN);
        setBooleanValue(
                bld,
                settings,
                HttpSettings.INCLUDE_RESPONSE_IN_TIME_TAKEN);

        return bld.build();
    }

    /**
     * Installs the XML-template snapshot on the owning {@link WsdlProjectPro};
     * a no-op for other projects. Undone by {@link #clearXmlTemplatesSnapshot}.
     */
    public static void snapshotXmlTemplates(@CheckForNull WsdlTestCase wtc) {
        // Returns without doing anything for a null test case, a test case with no suite, or a
        // project that is not a WsdlProjectPro. The pattern variable proj is bound only when the
        // test passes.
        if (wtc == null || wtc.getTestSuite() == null
                || !(wtc.getTestSuite().getProject() instanceof WsdlProjectPro proj)) {
            return;
        }
        // Pair this with clearXmlTemplatesSnapshot once the run is over.
        proj.installXmlTemplatesSnapshot();
    }

    /** Inverse of {@link #snapshotXmlTemplates}: drops the pro XML-template snapshot. */
    public static void clearXmlTemplatesSnapshot(@CheckForNull WsdlTestCase wtc) {
        // Uses the same guard as snapshotXmlTemplates, so a call on a non-pro project is a no-op
        // on both sides.
        if (wtc == null || wtc.getTestSuite() == null
                || !(wtc.getTestSuite().getProject() instanceof WsdlProjectPro proj)) {
            return;
        }
        proj.clearXmlTemplatesSnapshot();
    }

    /**
     * Copies a String-valued setting into the builder, or marks the key as
     * absent when the setting has no value.
     */
    static void setStringOrAbsent(SettingsSnapshot.Builder bld,
            Settings settings, String key) {
        // The null default tells an unset key apart from a stored value. For example, a proxy port
        // stored as "8080" becomes set(PORT, "8080"), while a missing one becomes setAbsent(PORT).
        String value = settings.getString(key, null);
        if (value != null) {
            bld.set(key, value);
        } else {
            bld.setAbsent(key);
        }
    }

    /** Copies a boolean-valued setting into the builder. */
    static void setBooleanValue(SettingsSnapshot.Builder bld,
            Settings s, String key) {
        // The one-argument getBoolean is used, so no default is passed here, and whatever the
        // settings return for the key is copied.
        bld.set(key, s.getBoolean(key));
    }

    // ===== Cached config objects for the duration of a load test =====
    private static XmlBeansPatcher PATCHER;

    /**
     * Installs cached config objects: the active environment's config, the
     * config of each REST request and data generator step, and a frozen
     * copy of the project's auth repository.
     */
    public static void installCachesOnProject(WsdlTestCase wtc) {
        // A fresh patcher is created on every install. removeCachesFromProject undoes whichever
        // patcher is stored at the time it runs.
        PATCHER = new XmlBeansPatcher();
        WsdlProject project = wtc.getProject();
        // The environment is cached first, because it belongs to the project, not to any single
        // step.
        cacheEnvironments(project);
        // Only REST steps with a test request and data generator steps are patched; other step
        // types are left alone.
        wtc.getTestSteps().forEach((name, step) -> {
            if (step instanceof RestTestRequestStep stp
                    && stp.getTestRequest() != null) {
                cacheRestStepConfig(PATCHER, stp);
            } else if (step instanceof WsdlDataGeneratorTestStep stp) {
                cacheDataGenConfig(PATCHER, stp);
            }
        });
        // The cast requires the project's auth repository to be an AuthRepositoryImpl.
        AuthRepositoryImpl authRepository =
                (AuthRepositoryImpl) project.getAuthRepository();
        // A frozen copy built from the live repository is installed, and removeCachedAuth undoes
        // it.
        authRepository.installCachedAuth(new AuthRepositoryCaching(
                                authRepository).freezeForLoadTest());
    }

    /**
     * Removes what {@link #installCachesOnProject} installed and restores the
     * original config objects.
     */
    public static void removeCachesFromProject(WsdlTestCase wtc) {
        // Install must have run first; otherwise PATCHER is still null when uninstallAll is
        // reached.
        WsdlProject project = wtc.getProject();
        // Undoes what install did: first the environment config, then the cached auth, then the
        // patcher and the parameter cache.
        restoreEnvironments(project);
        AuthRepositoryImpl authRepository =
                (AuthRepositoryImpl) project.getAuthRepository();
        authRepository.removeCachedAuth();
        uninstallAll(PATCHER);
    }

    private static void cacheDataGenConfig(XmlBeansPatcher patcher,
            WsdlDataGeneratorTestStep stp) {
        // The property count is read once before the loop. Each property is patched with its
        // config getter, resetConfigOnMove as the setter, and its name and mode accessors.
        for (int i = 0, n = stp.getPropertyCount(); i < n; i++) {
            DataGeneratorProperty p = stp.getPropertyAt(i);
            patcher.patch(p, DataGeneratorPropertyConfig.class,
                    p::getConfig, p::resetConfigOnMove,
                    DataGeneratorPropertyConfig::getName,
                    DataGeneratorPropertyConfig::getMode);
        }
    }

    private static void cacheRestStepConfig(XmlBeansPatcher patcher,
            RestTestRequestStep stp) {
        RestTestRequest request = stp.getTestRequest();
        // Request parameters are cached before the request config itself is patched.
        REQUEST_PARAM_CACHE.installFor(request);
        // The request config is patched through getConfig and setConfig, with the endpoint as its
        // accessor.
        patcher.patch(request, RestRequestConfig.class,
                request::getConfig, request::setConfig,
                RestRequestConfig::getEndpoint);

        // The method, resource and service are all reached from the step. Each of them is patched
        // with its own config getter, its setter and the accessors listed.
        var restMethod = stp.getRestMethod();
        patcher.patch(restMethod, RestMethodConfig.class,
                restMethod::getConfig, restMethod::setConfig,
                RestMethodConfig::getName,
                RestMethodConfig::getMethod);

        var resource = stp.getResource();
        patcher.patch(resource, RestResourceConfig.class,
                resource::getConfig, resource::setConfig,
                RestResourceConfig::getId,
                RestResourceConfig::getPath);

        // The service is taken from the resource, not from the step.
        var service = resource.getService();
        patcher.patch(service, RestServiceConfig.class,
                service::getConfig, service::setConfig,
                RestServiceConfig::isSetBasePath,
                RestServiceConfig::getBasePath);

    }

    /**
     * Patches are undone first, and then the shared request-parameter cache is uninstalled.
     */
    private static void uninstallAll(XmlBeansPatcher patcher) {
        patcher.uninstallAll();
        REQUEST_PARAM_CACHE.uninstall();
    }
}
