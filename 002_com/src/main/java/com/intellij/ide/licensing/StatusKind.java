package com.intellij.ide.licensing;

/** The kind of a timed licence status; the validator only passes it on. */
class StatusKind {
}
