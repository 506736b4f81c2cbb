// Stands in for the host IDE platform: the host's curve of its security library.
package com.jetbrains.security.core.impl.crypto.keys;

public class Curve {
}
