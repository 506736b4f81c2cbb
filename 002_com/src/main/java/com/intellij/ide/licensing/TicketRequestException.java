package com.intellij.ide.licensing;

/** A login ticket request that failed. */
class TicketRequestException extends RuntimeException {
  TicketRequestException(String message) {
    super(message);
  }
}
