package com.intellij.ide.licensing;

/** Where a guest's licence file information is kept. */
public interface AssetStore {
}
