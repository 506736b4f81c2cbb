package com.intellij.ide.licensing;

/** A login ticket that the server refused. */
class TicketException extends RuntimeException {
}
