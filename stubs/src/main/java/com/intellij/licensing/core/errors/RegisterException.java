// Stands in for the host IDE platform: a licence registration error.
package com.intellij.licensing.core.errors;

public class RegisterException extends RuntimeException {
    public RegisterException() {
    }

    public RegisterException(String message) {
        super(message);
    }
}
