package com.intellij.ide.session;

/** Handles the errors of a guest session; read through the member table. */
public class ErrorHandler {
}
