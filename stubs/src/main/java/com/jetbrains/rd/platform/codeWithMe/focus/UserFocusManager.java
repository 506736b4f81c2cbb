// Stand-in for the host IDE platform: where the local user's focus is.
package com.jetbrains.rd.platform.codeWithMe.focus;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

@Service(Service.Level.PROJECT)
public class UserFocusManager {
  private volatile String activeToolWindowId;

  public static UserFocusManager getInstance(Project project) {
    return project.getService(UserFocusManager.class);
  }

  private volatile Object highlightedFocus;

  /** Shows the local user where another user's focus is. */
  public void highlightFocus(Object focus) {
    highlightedFocus = focus;
  }

  public Object getHighlightedFocus() {
    return highlightedFocus;
  }

  public String getCurrentActiveToolWindowId() {
    return activeToolWindowId;
  }

  public void setCurrentActiveToolWindowId(String id) {
    activeToolWindowId = id;
  }
}
