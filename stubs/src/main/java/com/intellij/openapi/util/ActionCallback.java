// Stand-in for the host IDE platform: a callback that is done or rejected.
package com.intellij.openapi.util;

public class ActionCallback {
  public static final ActionCallback DONE = new ActionCallback();
}
