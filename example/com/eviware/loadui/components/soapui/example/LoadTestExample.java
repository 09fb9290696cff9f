/*
 * Example: plays loadUI's part around one load test. It builds a small project
 * in the SoapUI stand-in (stubs/), installs the frozen settings and caches as
 * loadUI does before a run, prints what the run reads, changes live values,
 * and removes it all after the run.
 */
package com.eviware.loadui.components.soapui.example;

import static com.eviware.loadui.components.soapui.utils.LoadTestSettingsSnapshotSupport.*;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.config.EnvironmentConfig;
import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.Impl.AuthRepositoryImpl;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.RestParamPropertyImpl;
import com.eviware.soapui.impl.rest.support.RestParamsHolderImpl;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.settings.XmlBeansSettingsImpl;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.DataGeneratorProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.settings.HttpSettings;
import com.eviware.soapui.settings.ProxySettings;

import java.util.List;

/** Runs the set-up and tear-down of one load test, as loadUI does. */
public final class LoadTestExample {
    private LoadTestExample() {
    }

    /**
     * Builds the test case that the example runs, as SoapUI would load it from
     * a project file: steps "REST", "SOAP", "HTTP" and "Data" in a Pro project.
     */
    public static WsdlTestCase buildTestCase() {
        // The staging id is what the example later edits, to show that the cached environment
        // keeps its install-time id.
        EnvironmentConfig environment = EnvironmentConfig.Factory.newInstance();
        environment.setId("staging");
        // There is one Basic-family entry and one AWS Signature entry, the two kinds the auth
        // cache copies into frozen entries.
        AuthRepositoryImpl auth = new AuthRepositoryImpl(
                new AuthEntries.BasicEntry("basic", AuthEntryTypeConfig.BASIC, "alice", "secret", "corp"),
                new AuthEntries.AwsSignatureEntry("aws", "AKIDEXAMPLE", "wJalrXUtnFEMI", "eu-west-1",
                        "execute-api", "session-token", List.of("host", "x-amz-date")));
        // The project must be Pro: the templates test shows snapshotXmlTemplates installs nothing
        // on a plain WsdlProject, and main casts the project back to WsdlProjectPro.
        WsdlProjectPro project = new WsdlProjectPro(new EnvironmentImpl(environment), auth);
        // The user agent is set only at project level, so it reaches the snapshot from the project
        // layer.
        project.getSettings().setString(HttpSettings.USER_AGENT, "loadUI-example/1.0");
        WsdlTestCase testCase = new WsdlTestCase(new WsdlTestSuite(project));
        // The snapshot reads HTTP version 1.0 and a socket timeout of 5000 from the test case; the
        // REST request's own 1.1 overrides the version for that request alone.
        testCase.getSettings().setString(HttpSettings.HTTP_VERSION, "1.0");
        testCase.getSettings().setString(HttpSettings.SOCKET_TIMEOUT, "5000");

        RestRequestConfig requestConfig = RestRequestConfig.Factory.newInstance();
        requestConfig.setEndpoint("http://localhost:8080");
        RestMethodConfig methodConfig = RestMethodConfig.Factory.newInstance();
        methodConfig.setName("Search");
        methodConfig.setMethod("GET");
        RestResourceConfig resourceConfig = RestResourceConfig.Factory.newInstance();
        resourceConfig.setId("products");
        resourceConfig.setPath("/products");
        RestServiceConfig serviceConfig = RestServiceConfig.Factory.newInstance();
        serviceConfig.setBasePath("/api");
        // The two params differ in kind: the param cache freezes q's plain value, while token
        // holds a property expansion that the cache keeps reading live.
        RestTestRequest rest = new RestTestRequest(requestConfig, new RestParamsHolderImpl(
                new RestParamPropertyImpl("q", "shoes"), new RestParamPropertyImpl("token", "${#Project#token}")));
        // Request-level values stay on top of the installed snapshot, so this request reports
        // redirects followed and HTTP 1.1 rather than 1.0.
        rest.getSettings().setString(AbstractHttpRequestInterface.FOLLOW_REDIRECTS, "true");
        rest.getSettings().setString(HttpSettings.HTTP_VERSION, "1.1");
        testCase.addTestStep("REST", new RestTestRequestStep(rest, new RestMethod(methodConfig),
                new RestResource(resourceConfig, new RestService(serviceConfig))));

        WsdlTestRequest soap = new WsdlTestRequest();
        soap.getSettings().setString(AbstractHttpRequestInterface.BIND_ADDRESS, "127.0.0.1");
        testCase.addTestStep("SOAP", new WsdlTestRequestStep(soap));
        // This request has no settings of its own, so everything it reports comes from the
        // snapshot.
        testCase.addTestStep("HTTP", new HttpTestRequestStep(new HttpTestRequest()));
        // The cache freezes the modes of these two properties; the caching test edits the second
        // one, orderId.
        testCase.addTestStep("Data", new WsdlDataGeneratorTestStep(
                dataGeneratorProperty("user", "RANDOM"), dataGeneratorProperty("orderId", "SEQUENTIAL")));
        return testCase;
    }

    private static DataGeneratorProperty dataGeneratorProperty(String name, String mode) {
        DataGeneratorPropertyConfig config = DataGeneratorPropertyConfig.Factory.newInstance();
        config.setName(name);
        config.setMode(mode);
        return new DataGeneratorProperty(config);
    }

    /** Runs the example and prints what each phase reads. */
    public static void main(String[] args) {
        // The cast holds because buildTestCase always builds a WsdlProjectPro.
        WsdlTestCase testCase = buildTestCase();
        WsdlProjectPro project = (WsdlProjectPro) testCase.getProject();
        // These are the application-level settings, the third layer the snapshot reads. Proxy
        // values go here because the snapshot test shows that a proxy key set only on the project
        // is left out.
        XmlBeansSettingsImpl appSettings = new XmlBeansSettingsImpl();
        appSettings.setString(ProxySettings.HOST, "localhost");
        appSettings.setString(ProxySettings.PORT, "3128");
        // These live objects are captured before any cache is installed. Afterwards the same
        // getters answer wrapped or cached objects, and the later edits and identity checks need
        // the originals.
        EnvironmentImpl environment = (EnvironmentImpl) project.getActiveEnvironment();
        EnvironmentConfig liveEnvironment = environment.getConfig();
        RestTestRequest rest = ((RestTestRequestStep) testCase.getTestSteps().get("REST")).getTestRequest();
        RestRequestConfig liveRequestConfig = rest.getConfig();
        RestParamsPropertyHolder liveParams = rest.getParams();
        AuthRepositoryImpl auth = project.getAuthRepository();

        System.out.println("== Before the run: snapshot, templates and caches installed");
        // The snapshot merges test-case, project and application settings, and the true flag makes
        // close-connections true. It goes on before the templates and caches; removal later runs
        // in the reverse order.
        installSnapshotOnTestCase(testCase, snapshotLoadTestSettings(testCase, project.getSettings(), appSettings, true));
        snapshotXmlTemplates(testCase);
        installCachesOnProject(testCase);

        System.out.println("== During the run");
        Settings settings = testCase.getSettings();
        // The values are read through the test case's installed snapshot: HTTP 1.0, timeout 5000,
        // close connections true, proxy host localhost and the project's user agent.
        System.out.printf("test case: HTTP version %s, socket timeout %d, close connections %b, proxy %s:%s,"
                        + " user agent %s%n", settings.getString(HttpSettings.HTTP_VERSION, null),
                settings.getLong(HttpSettings.SOCKET_TIMEOUT, 0L), settings.getBoolean(HttpSettings.CLOSE_CONNECTIONS),
                settings.getString(ProxySettings.HOST, null), settings.getString(ProxySettings.PORT, null),
                settings.getString(HttpSettings.USER_AGENT, null));
        testCase.getTestSteps().forEach((name, step) -> {
            // Only the three request step types carry a request; the Data step maps to null and is
            // skipped.
            AbstractHttpRequest request = switch (step) {
                case RestTestRequestStep s -> s.getTestRequest();
                case WsdlTestRequestStep s -> s.getTestRequest();
                case HttpTestRequestStep s -> s.getTestRequest();
                default -> null;
            };
            if (request != null) {
                Settings own = request.getSettings();
                // Each request's own values sit over the snapshot, so REST shows 1.1 with
                // redirects followed and SOAP shows its bind address.
                System.out.printf("%s request: HTTP version %s, follow redirects %b, bind address %s%n", name,
                        own.getString(HttpSettings.HTTP_VERSION, null),
                        own.getBoolean(AbstractHttpRequestInterface.FOLLOW_REDIRECTS),
                        own.getString(AbstractHttpRequestInterface.BIND_ADDRESS, null));
            }
        });
        // The cached environment is the active environment object itself, as the caching test
        // asserts, so it reports staging.
        EnvironmentImpl cached = (EnvironmentImpl) project.getEnvironmentSpecController().getCachedEnvironment();
        System.out.println("cached environment: " + cached.getConfig().getId());
        // The endpoint and params are answered through the request caches, so they show the values
        // seen at install time.
        System.out.printf("REST request: endpoint %s, q = %s, token = %s%n", rest.getConfig().getEndpoint(),
                rest.getParams().get("q").getValue(), rest.getParams().get("token").getValue());
        WsdlDataGeneratorTestStep data = (WsdlDataGeneratorTestStep) testCase.getTestSteps().get("Data");
        for (int i = 0; i < data.getPropertyCount(); i++) {
            DataGeneratorPropertyConfig config = data.getPropertyAt(i).getConfig();
            System.out.printf("data generator property: %s (%s)%n", config.getName(), config.getMode());
        }
        // The cast is to the interface because, while the auth cache is installed, getEntry
        // answers a frozen copy rather than the AwsSignatureEntry built above.
        var aws = (AuthEntries.AwsSignatureAuthEntry) auth.getEntry("aws");
        System.out.printf("AWS entry: %s in %s for %s, signs %s%n", aws.getAccessKey(), aws.getRegion(),
                aws.getServiceName(), aws.getHeadersToSign());
        printBasicEntry(auth);
        System.out.println("XML templates snapshot installed: " + project.isXmlTemplatesSnapshotInstalled());

        System.out.println("== Live values changed: environment id, q, Basic password");
        // These edits reach the live objects: the id through the wrapped config's setter, q
        // through the holder captured before install, and the password through getEntryList, since
        // getEntry now answers frozen copies.
        environment.getConfig().setId("production");
        ((RestParamPropertyImpl) liveParams.get("q")).setValue("boots");
        ((AuthEntries.BasicEntry) auth.getEntryList().get(0)).setPassword("changed");
        // This still prints staging and shoes, and the Basic entry below still shows the old
        // password.
        System.out.printf("the run still reads: environment %s, q = %s%n",
                environment.getConfig().getId(), rest.getParams().get("q").getValue());
        printBasicEntry(auth);
        // This is true when the installed holder hands back the live token property itself, as the
        // param cache does for values holding an expansion.
        System.out.println("token (an expansion) read live: " + (rest.getParams().get("token") == liveParams.get("token")));

        System.out.println("== After the run: caches and templates removed");
        removeCachesFromProject(testCase);
        clearXmlTemplatesSnapshot(testCase);
        // Each check should print true, because removal puts the original config and params
        // objects back.
        System.out.printf("original objects back: environment config %b, REST request config %b, params %b%n",
                environment.getConfig() == liveEnvironment, rest.getConfig() == liveRequestConfig,
                rest.getParams() == liveParams);
        // The edits made during the run now show: production, boots and, below, the changed
        // password.
        System.out.printf("live values read: environment %s, q = %s%n",
                environment.getConfig().getId(), rest.getParams().get("q").getValue());
        printBasicEntry(auth);
        // This prints null, since removal clears the cached environment.
        System.out.println("cached environment: " + project.getEnvironmentSpecController().getCachedEnvironment());
        System.out.println("XML templates snapshot installed: " + project.isXmlTemplatesSnapshotInstalled());

        System.out.println("== A null test case");
        // A null test case gives a null snapshot, as the snapshot test also asserts.
        System.out.println("snapshot: " + snapshotLoadTestSettings(null, project.getSettings(), appSettings, true));
    }

    /**
     * getEntry answers from the frozen map while the auth cache is installed and from the live
     * list otherwise, so this one helper shows both phases.
     */
    private static void printBasicEntry(AuthRepositoryImpl auth) {
        var basic = (AuthEntries.BasicAuthEntry) auth.getEntry("basic");
        System.out.printf("Basic entry: %s / %s @ %s%n", basic.getUsername(), basic.getPassword(), basic.getDomain());
    }
}
