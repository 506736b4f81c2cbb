// Stands in for the host IDE platform: the host's signer of its security library.
package com.jetbrains.security.core.impl.crypto.engine.signers;

import com.jetbrains.security.core.impl.crypto.engine.providers.Provider;

public class Signer {
    public Signer(Provider provider, long key) {
    }
}
