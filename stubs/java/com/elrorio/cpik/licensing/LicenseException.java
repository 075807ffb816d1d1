// Stand-in for the navigation engine's LicenseException.
package com.elrorio.cpik.licensing;

public class LicenseException extends Exception {
    public LicenseException(String message) {
        super(message);
    }
}
