// Stands in for the host IDE platform: the host's cipher provider of its security library.
package com.jetbrains.security.core.impl.crypto.engine.providers;

public class Provider {
}
