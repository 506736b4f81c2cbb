package com.intellij.ide.remoteui;

/** A guest session could not be opened; the message says why. */
final class SessionException extends Exception {
  SessionException(int keyHigh, int keyMiddle, String message, byte keyLow) {
    super(message);
  }
}
