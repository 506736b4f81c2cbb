package com.intellij.ide.licensing;

/** A session target that can hand out the client session. */
public interface SessionServices {
}
