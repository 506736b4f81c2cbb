// Stands in for the host IDE platform: the host's failed arithmetic check of its security library.
package com.intellij.security.math.checks;

public class MathCheckException extends RuntimeException {
    public MathCheckException(String message) {
        super(message);
    }
}
