package com.intellij.ide.licensing;

/** Something that yields a result for a remote task. */
public interface ResultSource {
}
