package com.intellij.ide.licensing;

/** Receives the values found while a JSON text is walked. */
public interface PropertyHandler {
}
