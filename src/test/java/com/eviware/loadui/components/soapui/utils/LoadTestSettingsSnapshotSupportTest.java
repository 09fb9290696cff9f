/*
 * Runs the four jobs loadUI performs around a load test against the project that buildTestCase
 * produces: snapshotting settings, installing that snapshot on the test case and its steps, the
 * XML templates snapshot, and the config and auth caches. The field initializers build a new test
 * case for each test method, since JUnit Jupiter creates a fresh instance per method by default,
 * so edits made in one test do not reach another. The caching test captures the original objects,
 * installs, edits live values and checks that install-time values are still read. It then removes
 * the caches and checks that the same original objects are back.
 */
package com.eviware.loadui.components.soapui.utils;

import static com.eviware.loadui.components.soapui.utils.LoadTestSettingsSnapshotSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.eviware.loadui.components.soapui.example.LoadTestExample;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.Impl.AuthRepositoryImpl;
import com.eviware.soapui.impl.rest.support.RestParamPropertyImpl;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.settings.XmlBeansSettingsImpl;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.config.SettingsSnapshot;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.DataGeneratorProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.settings.HttpSettings;
import com.eviware.soapui.settings.ProxySettings;
import java.util.List;
import java.util.function.Supplier;
import org.junit.jupiter.api.Test;

/** The four jobs loadUI runs around a load test, on the example's project. */
class LoadTestSettingsSnapshotSupportTest {
    private final WsdlTestCase testCase = LoadTestExample.buildTestCase();
    private final WsdlProjectPro project = (WsdlProjectPro) testCase.getProject();

    /**
     * The application layer carries only the proxy host, and the flag decides close-connections:
     * true gives true and false gives false.
     */
    private SettingsSnapshot snapshot(boolean persistAsLoadTest) {
        XmlBeansSettingsImpl appSettings = new XmlBeansSettingsImpl();
        appSettings.setString(ProxySettings.HOST, "localhost");
        return snapshotLoadTestSettings(testCase, project.getSettings(), appSettings, persistAsLoadTest);
    }

    @Test
    void snapshotTakesTestCaseProjectAndAppSettings() {
        // A proxy username set only on the project must stay out of the snapshot, so the lookup
        // below falls back to its default, absent.
        project.getSettings().setString(ProxySettings.USERNAME, "not an app setting");
        SettingsSnapshot snapshot = snapshot(true);
        assertEquals("1.0", snapshot.getString(HttpSettings.HTTP_VERSION, null));
        assertEquals(5000L, snapshot.getLong(HttpSettings.SOCKET_TIMEOUT, 0L));
        assertEquals("loadUI-example/1.0", snapshot.getString(HttpSettings.USER_AGENT, null));
        assertEquals("localhost", snapshot.getString(ProxySettings.HOST, null));
        assertEquals("absent", snapshot.getString(ProxySettings.USERNAME, "absent"));
        assertTrue(snapshot.getBoolean(HttpSettings.CLOSE_CONNECTIONS));
        assertFalse(snapshot(false).getBoolean(HttpSettings.CLOSE_CONNECTIONS));
        // A null test case yields a null snapshot even when both settings layers are given.
        assertNull(snapshotLoadTestSettings(null, project.getSettings(), project.getSettings(), true));
    }

    @Test
    void snapshotGoesOnTestCaseAndRequestStepsWithEachRequestsOwnValuesOnTop() {
        // A request step whose request is null must not stop installation, and its own settings
        // must not receive the snapshot.
        HttpTestRequestStep noRequest = new HttpTestRequestStep(null);
        testCase.addTestStep("No request", noRequest);
        installSnapshotOnTestCase(testCase, snapshot(true));

        assertTrue(testCase.getSettings().getBoolean(HttpSettings.CLOSE_CONNECTIONS));
        for (String name : List.of("REST", "SOAP", "HTTP")) {
            assertTrue(((WsdlTestStep) testCase.getTestSteps().get(name)).getSettings()
                    .getBoolean(HttpSettings.CLOSE_CONNECTIONS), name);
        }
        // The REST request's own 1.1 wins over the test case's 1.0, while the project's user agent
        // still shows through from the snapshot.
        Settings rest = ((RestTestRequestStep) testCase.getTestSteps().get("REST")).getTestRequest().getSettings();
        assertEquals("1.1", rest.getString(HttpSettings.HTTP_VERSION, null));
        assertTrue(rest.getBoolean(AbstractHttpRequestInterface.FOLLOW_REDIRECTS));
        assertEquals("loadUI-example/1.0", rest.getString(HttpSettings.USER_AGENT, null));
        assertEquals("127.0.0.1", ((WsdlTestRequestStep) testCase.getTestSteps().get("SOAP")).getTestRequest()
                .getSettings().getString(AbstractHttpRequestInterface.BIND_ADDRESS, null));
        assertFalse(noRequest.getSettings().getBoolean(HttpSettings.CLOSE_CONNECTIONS));
    }

    @Test
    void xmlTemplatesSnapshotGoesOnProProjectsOnly() {
        snapshotXmlTemplates(testCase);
        assertTrue(project.isXmlTemplatesSnapshotInstalled());
        clearXmlTemplatesSnapshot(testCase);
        assertFalse(project.isXmlTemplatesSnapshotInstalled());

        // A null test case, a test case with no suite and a non-Pro project must all make both
        // calls do nothing, without throwing.
        WsdlProject plain = new WsdlProject(new DefaultEnvironment(), new AuthRepositoryImpl());
        for (WsdlTestCase other : new WsdlTestCase[] {null, new WsdlTestCase(null),
                new WsdlTestCase(new WsdlTestSuite(plain))}) {
            assertDoesNotThrow(() -> snapshotXmlTemplates(other));
            assertDoesNotThrow(() -> clearXmlTemplatesSnapshot(other));
        }
    }

    @Test
    void cachesAnswerInstallTimeValuesUntilRemoved() {
        EnvironmentImpl environment = (EnvironmentImpl) project.getActiveEnvironment();
        RestTestRequestStep rest = (RestTestRequestStep) testCase.getTestSteps().get("REST");
        DataGeneratorProperty property = ((WsdlDataGeneratorTestStep) testCase.getTestSteps().get("Data"))
                .getPropertyAt(1);
        AuthRepositoryImpl auth = project.getAuthRepository();
        // Calling the supplier re-reads all seven getters, so a call before install gives the
        // originals and a call after removal gives what was restored; index 6 is the params
        // holder.
        Supplier<List<Object>> configs = () -> List.of(environment.getConfig(), rest.getTestRequest().getConfig(),
                rest.getRestMethod().getConfig(), rest.getResource().getConfig(),
                rest.getResource().getService().getConfig(), property.getConfig(), rest.getTestRequest().getParams());
        List<Object> originals = configs.get();
        // A REST step with no request, method or resource must be tolerated by both install and
        // removal.
        testCase.addTestStep("No request", new RestTestRequestStep(null, null, null));

        installCachesOnProject(testCase);
        assertSame(environment, project.getEnvironmentSpecController().getCachedEnvironment());
        // Setters on the wrapped configs reach the live objects, while the cached getters keep
        // answering install-time values, including isSetBasePath after the unset.
        environment.getConfig().setId("production");
        rest.getTestRequest().getConfig().setEndpoint("http://localhost:9090");
        rest.getRestMethod().getConfig().setMethod("POST");
        rest.getResource().getConfig().setPath("/orders");
        rest.getResource().getService().getConfig().unsetBasePath();
        property.getConfig().setMode("FIXED");
        ((RestParamPropertyImpl) ((RestParamsPropertyHolder) originals.get(6)).get("q")).setValue("boots");
        ((AuthEntries.BasicEntry) auth.getEntryList().get(0)).setPassword("changed");
        assertEquals("staging", environment.getConfig().getId());
        assertEquals("http://localhost:8080", rest.getTestRequest().getConfig().getEndpoint());
        assertEquals("GET", rest.getRestMethod().getConfig().getMethod());
        assertEquals("/products", rest.getResource().getConfig().getPath());
        assertTrue(rest.getResource().getService().getConfig().isSetBasePath());
        assertEquals("SEQUENTIAL", property.getConfig().getMode());
        assertEquals("shoes", rest.getTestRequest().getParams().get("q").getValue());
        assertEquals("secret", ((AuthEntries.BasicAuthEntry) auth.getEntry("basic")).getPassword());

        // Switching the active environment first shows that removal still clears the cached
        // environment and restores every original.
        project.setActiveEnvironment(new DefaultEnvironment());
        removeCachesFromProject(testCase);
        List<Object> restored = configs.get();
        for (int i = 0; i < originals.size(); i++) {
            assertSame(originals.get(i), restored.get(i));
        }
        assertNull(project.getEnvironmentSpecController().getCachedEnvironment());
        // After removal, getEntry answers the live entry, so the password edited during the run
        // shows.
        assertEquals("changed", ((AuthEntries.BasicAuthEntry) auth.getEntry("basic")).getPassword());
    }
}
