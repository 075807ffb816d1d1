// Stand-in for the navigation engine's LicenseMgtInfo: licence-management credentials.
package com.elrorio.cpik.licensing;

public class LicenseMgtInfo {
    private final String m_assetID;
    private final String m_companyID;
    private final String m_externalAccountID;
    private final String m_partnerID;
    private final String m_apiKey;

    public LicenseMgtInfo(String assetID, String companyID, String externalAccountID, String partnerID, String apiKey) {
        m_assetID = assetID;
        m_companyID = companyID;
        m_externalAccountID = externalAccountID;
        m_partnerID = partnerID;
        m_apiKey = apiKey;
    }

    public String getAssetID() {
        return m_assetID;
    }

    public String getCompanyID() {
        return m_companyID;
    }

    public String getExternalAccountID() {
        return m_externalAccountID;
    }

    public String getPartnerID() {
        return m_partnerID;
    }

    public String getAPIKey() {
        return m_apiKey;
    }
}
