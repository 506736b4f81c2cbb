package com.intellij.ide.licensing;

/** Matches JSON property names while a JSON text is walked. */
public interface PropertyNameMatcher extends Context {
}
