package com.intellij.ide.h.o;

/** A listener of the request flow. */
public interface u {
}
