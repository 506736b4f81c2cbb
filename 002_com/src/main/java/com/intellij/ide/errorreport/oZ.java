package com.intellij.ide.errorreport;

/** The data a request flow reads back for its report; passed on unread. */
public class oZ {
}
