package com.intellij.ide.h.d;

/** The registry's shared instance holder; stored through the member table. */
final class x {
}
