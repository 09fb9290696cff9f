package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.AuthRepository.Impl.AuthRepositoryImpl;
import com.eviware.soapui.impl.settings.XmlBeansSettingsImpl;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentSpecController;

/** Stand-in for SoapUI's project (not the real class): settings, environment and auth repository. */
public class WsdlProject {
    private final XmlBeansSettingsImpl settings = new XmlBeansSettingsImpl();
    private final EnvironmentSpecController environmentSpecController = new EnvironmentSpecController();
    private Environment activeEnvironment;
    private final AuthRepositoryImpl authRepository;

    /** Creates a project with its active environment and auth repository. */
    public WsdlProject(Environment activeEnvironment, AuthRepositoryImpl authRepository) {
        this.activeEnvironment = activeEnvironment;
        this.authRepository = authRepository;
    }

    /** @return the project's own settings */
    public XmlBeansSettingsImpl getSettings() {
        return settings;
    }

    /** @return the active environment */
    public Environment getActiveEnvironment() {
        return activeEnvironment;
    }

    /** Makes another environment the active one. */
    public void setActiveEnvironment(Environment environment) {
        activeEnvironment = environment;
    }

    /** @return the controller that holds the cached environment */
    public EnvironmentSpecController getEnvironmentSpecController() {
        return environmentSpecController;
    }

    /** @return the auth repository */
    public AuthRepositoryImpl getAuthRepository() {
        return authRepository;
    }
}
