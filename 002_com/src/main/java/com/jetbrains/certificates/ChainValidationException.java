package com.jetbrains.certificates;

import java.security.cert.CertificateException;

/** A certificate chain that {@link CertChainValidator} refuses. */
public class ChainValidationException extends CertificateException {
    public ChainValidationException(CertChainValidator validator, String message) {
        super(message);
    }
}
