// Stand-in for the host IDE platform: progress of a long task.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  default void setText(String text) {
  }

  default boolean isCanceled() {
    return false;
  }

  default void checkCanceled() {
  }
}
