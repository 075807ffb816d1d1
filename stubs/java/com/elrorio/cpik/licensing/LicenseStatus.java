// Stand-in for the navigation engine's LicenseStatus.
package com.elrorio.cpik.licensing;

public enum LicenseStatus {
    ACTIVATED,
    NOT_ACTIVATED,
    FAILED_COPILOT_NOT_STARTED,
    FAILED_INVALID_LICENSE_KEY;

    public static LicenseStatus getLicenseStatus(ELicenseStatus status) {
        if (status == ELicenseStatus.eLicStatusInvalidKey)
            return FAILED_INVALID_LICENSE_KEY;
        return NOT_ACTIVATED;
    }
}
