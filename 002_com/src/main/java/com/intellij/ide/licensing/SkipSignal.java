package com.intellij.ide.licensing;

/** Thrown to stop walking a JSON text early. */
class SkipSignal extends RuntimeException {
}
