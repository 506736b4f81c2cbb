// Stands in for the host IDE platform: a licence that fails its check.
package com.intellij.ide.licensing.core;

public class LicenseException extends RuntimeException {
    public LicenseException() {
    }

    public LicenseException(String message) {
        super(message);
    }
}
