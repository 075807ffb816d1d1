// Stand-in for the navigation engine's ELicenseFeatureBit.
package com.elrorio.cpik.licensing;

public enum ELicenseFeatureBit {
    eLicFeatureOptimization(1);

    private final int m_value;

    ELicenseFeatureBit(int value) {
        m_value = value;
    }

    public int swigValue() {
        return m_value;
    }
}
