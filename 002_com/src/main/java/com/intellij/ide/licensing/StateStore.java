package com.intellij.ide.licensing;

/** The stored state of a client session; the session reaches it only through the member table. */
public class StateStore {
}
