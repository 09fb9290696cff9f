package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.AuthRepository.Impl.AuthRepositoryImpl;
import com.eviware.soapui.model.environment.Environment;

/** Stand-in for SoapUI Pro's project (not the real class): whether its XML templates are frozen. */
public class WsdlProjectPro extends WsdlProject {
    private volatile boolean xmlTemplatesSnapshotInstalled;

    /** Creates a project with its active environment and auth repository. */
    public WsdlProjectPro(Environment activeEnvironment, AuthRepositoryImpl authRepository) {
        super(activeEnvironment, authRepository);
    }

    /** Freezes the XML templates. */
    public void installXmlTemplatesSnapshot() {
        xmlTemplatesSnapshotInstalled = true;
    }

    /** Drops the frozen XML templates. */
    public void clearXmlTemplatesSnapshot() {
        xmlTemplatesSnapshotInstalled = false;
    }

    /** @return whether the XML templates are frozen */
    public boolean isXmlTemplatesSnapshotInstalled() {
        return xmlTemplatesSnapshotInstalled;
    }
}
