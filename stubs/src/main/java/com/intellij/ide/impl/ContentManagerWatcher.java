// Stand-in for the host IDE platform: keeps a tool window in step with a content manager (nothing to do here).
package com.intellij.ide.impl;

import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.ui.content.ContentManager;

public final class ContentManagerWatcher {
  public static void watchContentManager(ToolWindowEx toolWindow, ContentManager contentManager) {
  }
}
