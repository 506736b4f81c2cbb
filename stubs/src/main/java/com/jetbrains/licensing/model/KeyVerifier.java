// Stands in for the host IDE platform: checks a signature against a public key.
package com.jetbrains.licensing.model;

public interface KeyVerifier {
}
