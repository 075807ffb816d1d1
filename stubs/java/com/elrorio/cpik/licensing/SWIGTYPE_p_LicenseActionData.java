// Stand-in for the navigation engine's SWIGTYPE_p_LicenseActionData: an opaque native pointer.
package com.elrorio.cpik.licensing;

public class SWIGTYPE_p_LicenseActionData {
    private final long swigCPtr;

    protected SWIGTYPE_p_LicenseActionData(long cPtr) {
        swigCPtr = cPtr;
    }

    public static long getCPtr(SWIGTYPE_p_LicenseActionData obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
