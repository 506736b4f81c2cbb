package com.intellij.ide.licensing;

/** A failure while a provider's presentation is handed over. */
class ErrorInfo extends RuntimeException {
}
