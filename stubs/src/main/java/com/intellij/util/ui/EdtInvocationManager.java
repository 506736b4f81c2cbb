// Stands in for the host IDE platform: runs code on the event dispatch thread and waits for it.
package com.intellij.util.ui;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public final class EdtInvocationManager {
  private EdtInvocationManager() {
  }

  private static volatile Object manager;

  /** Puts another manager in place (kept only: this stand-in always runs on the Swing event thread). */
  public static Object setEdtInvocationManager(Object newManager) {
    Object old = manager;
    manager = newManager;
    return old;
  }

  public static void invokeAndWaitIfNeeded(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(runnable);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    catch (InvocationTargetException e) {
      if (e.getCause() instanceof RuntimeException re) throw re;
      throw new RuntimeException(e.getCause());
    }
  }
}
