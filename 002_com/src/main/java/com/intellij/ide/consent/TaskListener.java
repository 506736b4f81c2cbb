package com.intellij.ide.consent;

/** Listens to a remote task's result and end. */
public interface TaskListener {
}
