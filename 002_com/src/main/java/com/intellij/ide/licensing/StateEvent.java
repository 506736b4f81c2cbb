package com.intellij.ide.licensing;

/** A change of a client session's state, passed to the session's event handler. */
public class StateEvent {
}
