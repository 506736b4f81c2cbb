package com.intellij.ide.h;

/** A task the session registry hands out for a session. */
public interface a {
}
