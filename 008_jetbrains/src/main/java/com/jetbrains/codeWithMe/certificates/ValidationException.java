/*
 * Checked exception for a refused certificate chain, optionally carrying the underlying cause.
 */
package com.jetbrains.codeWithMe.certificates;

/** A certificate chain was refused. */
public class ValidationException extends Exception {
  public ValidationException(String message) { super(message); }

  public ValidationException(String message, Throwable cause) { super(message, cause); }
}
