package com.intellij.ide.consent;

/** A view that shows a remote task's status. */
public interface StatusView {
}
