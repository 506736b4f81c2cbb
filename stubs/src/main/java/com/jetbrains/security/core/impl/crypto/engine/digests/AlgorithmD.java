// Stands in for the host IDE platform: the host's digest of its security library.
package com.jetbrains.security.core.impl.crypto.engine.digests;

import com.jetbrains.security.core.impl.crypto.engine.Engine;

public class AlgorithmD implements Engine {
}
