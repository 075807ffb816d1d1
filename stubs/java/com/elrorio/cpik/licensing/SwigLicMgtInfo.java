// Stand-in for the navigation engine's SwigLicMgtInfo: credentials handed to its licensing manager.
package com.elrorio.cpik.licensing;

/**
 * Unlike a SWIG proxy, these setters write Java fields, not a native struct.
 */
public class SwigLicMgtInfo {
    private final long swigCPtr = license_moduleJNI.newPointer();
    String m_szAssetID;
    String m_szCompanyID;
    String m_szExternalAccountID;
    String m_szPartnerID;
    String m_szAPIKey;

    public SwigLicMgtInfo() {
    }

    public static long getCPtr(SwigLicMgtInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void setM_szAssetID(String value) {
        m_szAssetID = value;
    }

    public void setM_szCompanyID(String value) {
        m_szCompanyID = value;
    }

    public void setM_szExternalAccountID(String value) {
        m_szExternalAccountID = value;
    }

    public void setM_szPartnerID(String value) {
        m_szPartnerID = value;
    }

    public void setM_szAPIKey(String value) {
        m_szAPIKey = value;
    }
}
