package com.intellij.ide.h.o;

/** The running task of the request flow; the flow reaches it only through the member table. */
class G {
}
