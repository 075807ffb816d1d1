// Stand-in for the navigation engine's ELicensingActivationStatus: what its licence server answers.
package com.elrorio.cpik.licensing;

public enum ELicensingActivationStatus {
    eLicActivationRefused(1),
    eLicActivationInvalidKey(2),
    eLicActivationNotActivated(3);

    private final int m_value;

    ELicensingActivationStatus(int value) {
        m_value = value;
    }

    public int swigValue() {
        return m_value;
    }

    public static ELicensingActivationStatus swigToEnum(int value) {
        for (ELicensingActivationStatus s : values())
            if (s.m_value == value)
                return s;
        throw new IllegalArgumentException("No enum " + ELicensingActivationStatus.class + " with value " + value);
    }
}
