// Stands in for the host IDE platform: the host's key material of its security library.
package com.jetbrains.security.core.impl.crypto.keys;

public class KeyMaterial {
}
