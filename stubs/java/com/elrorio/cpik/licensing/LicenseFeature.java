// Stand-in for the navigation engine's LicenseFeature.
package com.elrorio.cpik.licensing;

public enum LicenseFeature {
    OPTIMIZATION(ELicenseFeatureBit.eLicFeatureOptimization);

    private final ELicenseFeatureBit m_bit;

    LicenseFeature(ELicenseFeatureBit bit) {
        m_bit = bit;
    }

    public ELicenseFeatureBit getValue() {
        return m_bit;
    }
}
