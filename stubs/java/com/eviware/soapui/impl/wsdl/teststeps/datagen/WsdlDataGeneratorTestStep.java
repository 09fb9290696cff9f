package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

import java.util.List;

/** Stand-in for SoapUI's data generator step (not the real class): its properties in order. */
public class WsdlDataGeneratorTestStep extends WsdlTestStep {
    private final List<DataGeneratorProperty> properties;

    /** Creates the step with its properties. */
    public WsdlDataGeneratorTestStep(DataGeneratorProperty... properties) {
        this.properties = List.of(properties);
    }

    /** @return how many properties the step has */
    public int getPropertyCount() {
        return properties.size();
    }

    /** @return the property at the index */
    public DataGeneratorProperty getPropertyAt(int index) {
        return properties.get(index);
    }
}
