package com.jetbrains.certificates;

/** A chain refused because one of its certificates is revoked. */
public class RevocationException extends ChainValidationException {
    public RevocationException(CertChainValidator validator, String message) {
        super(validator, message);
    }
}
