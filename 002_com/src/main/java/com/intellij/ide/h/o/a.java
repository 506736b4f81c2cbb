package com.intellij.ide.h.o;

/** A handler told of each value the request flow refreshes. */
public interface a {
}
