// Stands in for the host IDE platform: the host's MAC of its security library.
package com.jetbrains.security.core.impl.crypto.keys.mac;

public class Mac {
    public Mac(MacParams params, long key, byte[] digest) {
    }
}
