package com.jetbrains.codeWithMe.certificates;

/** A payload could not be read or verified. */
public class InvalidPayloadException extends Exception {
  public InvalidPayloadException(String message) { super(message); }
}
