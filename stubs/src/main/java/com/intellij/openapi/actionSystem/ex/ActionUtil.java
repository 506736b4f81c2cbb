// Stand-in for the host IDE platform: updates an action before it runs, then runs it (no dumb mode here).
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public final class ActionUtil {
  /** Updates the action; tells whether it may be performed. */
  public static boolean lastUpdateAndCheckDumb(AnAction action, AnActionEvent event, boolean visibilityMatters) {
    action.update(event);
    return event.getPresentation().isEnabled() && (!visibilityMatters || event.getPresentation().isVisible());
  }

  public static void performDumbAwareWithCallbacks(AnAction action, AnActionEvent event, Runnable performRunnable) {
    performRunnable.run();
  }
}
