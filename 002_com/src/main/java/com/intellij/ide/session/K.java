package com.intellij.ide.session;

/** A session's channel in the session registry. */
public class K {
}
