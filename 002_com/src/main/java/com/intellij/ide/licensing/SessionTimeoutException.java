/*
 * A checked exception that declares no constructors, so it has no message.
 */
package com.intellij.ide.licensing;

public class SessionTimeoutException extends Exception {
}
