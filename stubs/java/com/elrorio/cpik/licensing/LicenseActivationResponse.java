// Stand-in for the navigation engine's LicenseActivationResponse.
package com.elrorio.cpik.licensing;

public enum LicenseActivationResponse {
    FAILED_ACTIVATION_REFUSED,
    FAILED_COPILOT_NOT_STARTED,
    FAILED_INVALID_LICENSE_KEY,
    FAILED_LICENSE_NOT_ACTIVATED;

    public static LicenseActivationResponse getActivationResponse(ELicensingActivationStatus status) {
        switch (status) {
            case eLicActivationInvalidKey:
                return FAILED_INVALID_LICENSE_KEY;
            case eLicActivationNotActivated:
                return FAILED_LICENSE_NOT_ACTIVATED;
            default:
                return FAILED_ACTIVATION_REFUSED;
        }
    }
}
