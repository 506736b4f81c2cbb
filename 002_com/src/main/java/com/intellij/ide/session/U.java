package com.intellij.ide.session;

/** An update the session registry is told of. */
public class U {
}
