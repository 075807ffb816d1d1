// Stand-in for the navigation engine's SwigCallbackMgrLicense: the Java peer its licensing manager calls back.
package com.elrorio.cpik.licensing;

public class SwigCallbackMgrLicense {
    private final long swigCPtr;

    public SwigCallbackMgrLicense() {
        swigCPtr = license_moduleJNI.registerCallback(this);
    }

    public static long getCPtr(SwigCallbackMgrLicense obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void OnLicensingReady() {
    }
}
