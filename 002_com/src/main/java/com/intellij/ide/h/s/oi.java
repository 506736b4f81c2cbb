package com.intellij.ide.h.s;

/** Called back when a registry task's future completes. */
public interface oi {
}
