package com.intellij.ide.licensing;

/** Passed through the request flow unread; the flow reaches it only through the member table. */
public class h0 {
}
