// Stand-in for the navigation engine's ELicenseStatus: the states its licence server knows for a key.
package com.elrorio.cpik.licensing;

public enum ELicenseStatus {
    eLicStatusNotActivated(1),
    eLicStatusInvalidKey(2);

    private final int m_value;

    ELicenseStatus(int value) {
        m_value = value;
    }

    public int swigValue() {
        return m_value;
    }

    public static ELicenseStatus swigToEnum(int value) {
        for (ELicenseStatus s : values())
            if (s.m_value == value)
                return s;
        throw new IllegalArgumentException("No enum " + ELicenseStatus.class + " with value " + value);
    }
}
