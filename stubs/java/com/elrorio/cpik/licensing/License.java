// Stand-in for the navigation engine's License: a licence key.
package com.elrorio.cpik.licensing;

public class License {
    private final String m_key;

    public License(String key) throws LicenseException {
        if (key == null || key.trim().isEmpty())
            throw new LicenseException("Empty license key");
        m_key = key;
    }

    public String getLicenseKey() {
        return m_key;
    }
}
