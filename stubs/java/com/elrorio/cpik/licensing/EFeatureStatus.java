// Stand-in for the navigation engine's EFeatureStatus.
package com.elrorio.cpik.licensing;

public enum EFeatureStatus {
    eFeatureNotLicensed(1);

    private final int m_value;

    EFeatureStatus(int value) {
        m_value = value;
    }

    public int swigValue() {
        return m_value;
    }

    public static EFeatureStatus swigToEnum(int value) {
        for (EFeatureStatus s : values())
            if (s.m_value == value)
                return s;
        throw new IllegalArgumentException("No enum " + EFeatureStatus.class + " with value " + value);
    }
}
