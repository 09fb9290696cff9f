package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.EnvironmentConfig;
import com.eviware.soapui.support.ConfigHolder;

/** Stand-in for SoapUI's configured environment (not the real class): its config. */
public class EnvironmentImpl extends ConfigHolder<EnvironmentConfig> implements Environment {
    /** Creates the environment from its config. */
    public EnvironmentImpl(EnvironmentConfig config) {
        super(config);
    }

    /** Replaces the config. */
    public void resetConfigOnMove(EnvironmentConfig config) {
        setConfig(config);
    }
}
