// Stands in for the host IDE platform: the host's RSA engine parameters of its security library.
package com.jetbrains.security.core.impl.crypto.engine.params;

public class RsaKeyParams {
}
