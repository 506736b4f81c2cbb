package com.intellij.ide.session;

/** The session service that the start-up flow asks for the current session's state. */
public class SessionService {
}
