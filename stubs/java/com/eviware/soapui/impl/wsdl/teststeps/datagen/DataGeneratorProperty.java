package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.support.ConfigHolder;

/** Stand-in for SoapUI's data generator property (not the real class): its config. */
public class DataGeneratorProperty extends ConfigHolder<DataGeneratorPropertyConfig> {
    /** Creates the property from its config. */
    public DataGeneratorProperty(DataGeneratorPropertyConfig config) {
        super(config);
    }

    /** Replaces the config. */
    public void resetConfigOnMove(DataGeneratorPropertyConfig config) {
        setConfig(config);
    }
}
