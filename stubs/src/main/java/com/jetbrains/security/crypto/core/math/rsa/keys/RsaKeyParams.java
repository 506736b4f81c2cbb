// Stands in for the host IDE platform: the host's RSA key parameters of its security library.
package com.jetbrains.security.crypto.core.math.rsa.keys;

import java.math.BigInteger;

public class RsaKeyParams {
    public final boolean isPrivate;
    public final BigInteger modulus;
    public final BigInteger exponent;

    public RsaKeyParams(boolean isPrivate, BigInteger modulus, BigInteger exponent, long key) {
        this.isPrivate = isPrivate;
        this.modulus = modulus;
        this.exponent = exponent;
    }
}
