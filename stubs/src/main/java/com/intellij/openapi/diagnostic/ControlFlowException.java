// Stand-in for the host IDE platform: an exception that steers control flow and is never logged.
package com.intellij.openapi.diagnostic;

public interface ControlFlowException {
}
