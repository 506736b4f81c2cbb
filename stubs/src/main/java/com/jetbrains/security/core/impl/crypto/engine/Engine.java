// Stands in for the host IDE platform: the host's digest engine of its security library.
package com.jetbrains.security.core.impl.crypto.engine;

public interface Engine {
}
