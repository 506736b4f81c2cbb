package com.intellij.ide.licensing;

/** A session handler that is reset when another one becomes active. */
interface ResettableHandler {
}
