package com.intellij.ide.h;

/** The session registry's configuration; read only through the member table. */
public class c {
}
