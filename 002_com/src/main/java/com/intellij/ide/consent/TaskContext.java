package com.intellij.ide.consent;

/** The context a remote task runs in. */
public class TaskContext {
}
