package com.intellij.ide.session;

/** A session handler that also takes the presentation of the active provider. */
public interface Sink {
}
