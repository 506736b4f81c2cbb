// Stand-in for the host IDE platform: the result of a command line handled by the running IDE.
package com.intellij.ide;

public class CliResult {
  public static final CliResult OK = new CliResult(0, null);

  private final int returnCode;
  private final String message;

  public CliResult(int returnCode, String message) {
    this.returnCode = returnCode;
    this.message = message;
  }

  public int getReturnCode() {
    return returnCode;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    return "CliResult(" + returnCode + ", " + message + ")";
  }
}
