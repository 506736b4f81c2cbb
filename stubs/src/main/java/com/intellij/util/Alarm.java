// Stands in for the host IDE platform: runs requests after a delay on the Swing thread until its parent is disposed.
package com.intellij.util;

import com.intellij.openapi.Disposable;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class Alarm {
  private final Disposable parent;

  public Alarm(Disposable parent) {
    this.parent = parent;
  }

  /** Where requests run; all run as above here. */
  public enum ThreadToUse { SWING_THREAD, POOLED_THREAD }

  public Alarm(ThreadToUse threadToUse, Disposable parent) {
    this(parent);
  }

  /** Whether the parent is disposed (parents are not tracked here: never). */
  public boolean isDisposed() {
    return false;
  }

  public void addRequest(Runnable request, int delayMillis) {
    SwingUtilities.invokeLater(() -> {
      Timer timer = new Timer(delayMillis, e -> request.run());
      timer.setRepeats(false);
      timer.start();
    });
  }
}
