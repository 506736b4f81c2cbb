// Stands in for the host IDE platform: a licensing error.
package com.intellij.licensing.core.errors;

public class LicensingException extends RuntimeException {
    public LicensingException() {
    }

    public LicensingException(String message) {
        super(message);
    }
}
