package com.intellij.ide.h.d;

/** The registry's request source; passed on unread. */
final class hR {
}
