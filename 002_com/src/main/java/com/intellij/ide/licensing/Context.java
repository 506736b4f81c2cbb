package com.intellij.ide.licensing;

/** A property context that the reflective setters and invokers hold and match names against. */
public interface Context {
}
