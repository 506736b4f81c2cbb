// Stands in for the host IDE platform: the parameters of an RSA key.
package com.jetbrains.licensing.model.crypto.engine.params.rsa;

import java.math.BigInteger;

public class RsaKeyParameters {
    private final boolean privateKey;
    private final BigInteger modulus;
    private final BigInteger exponent;

    public RsaKeyParameters(boolean privateKey, BigInteger modulus, BigInteger exponent, long seed) {
        this.privateKey = privateKey;
        this.modulus = modulus;
        this.exponent = exponent;
    }
}
