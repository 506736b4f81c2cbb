package com.jetbrains.beandump;

import com.jetbrains.security.core.impl.crypto.engine.Engine;
import com.jetbrains.security.core.impl.crypto.keys.KeyMaterial;

/** A digest engine paired with the key material a signature is checked against. */
public class CertificateSource<T extends Engine> {
    final T engine;
    final KeyMaterial material;

    public CertificateSource(T engine, KeyMaterial material) {
        this.engine = engine;
        this.material = material;
    }

    /** The login task's form: a title and an error text, passed on unread. */
    public CertificateSource(String title, String message) {
        this((T) null, (KeyMaterial) null);
    }
}
