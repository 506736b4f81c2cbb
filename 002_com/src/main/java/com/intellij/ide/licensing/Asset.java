package com.intellij.ide.licensing;

/** One licence an account owns; the loader reads it only through the member table. */
public interface Asset {
}
