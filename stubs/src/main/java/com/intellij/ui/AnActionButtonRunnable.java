// Stands in for the host IDE platform: the callback a toolbar button runs.
package com.intellij.ui;

public interface AnActionButtonRunnable {
  void run(AnActionButton button);
}
