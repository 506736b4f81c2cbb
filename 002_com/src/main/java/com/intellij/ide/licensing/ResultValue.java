package com.intellij.ide.licensing;

/** The result that a remote task reports to its listeners. */
public class ResultValue {
  /** The value a task reports when it gives no result of its own. */
  public static ResultValue fallback() {
    return new ResultValue();
  }
}
