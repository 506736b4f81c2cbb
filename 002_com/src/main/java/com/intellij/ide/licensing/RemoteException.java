package com.intellij.ide.licensing;

/** A failure reported by the remote side. */
public class RemoteException extends RuntimeException {
  public RemoteException(String message) {
    super(message);
  }
}
