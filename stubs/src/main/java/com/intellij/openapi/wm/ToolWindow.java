// Stand-in for the host IDE platform: a tool window that is shown or hidden.
package com.intellij.openapi.wm;

public class ToolWindow {
  private final String id;
  private volatile boolean visible;
  private final ToolWindowManager manager;

  public ToolWindow(String id) {
    this(id, null);
  }

  ToolWindow(String id, ToolWindowManager manager) {
    this.id = id;
    this.manager = manager;
  }

  public String getId() {
    return id;
  }

  public boolean isVisible() {
    return visible;
  }

  public void show() {
    visible = true;
    if (manager != null) manager.stateChanged();
  }

  public void hide() {
    visible = false;
    if (manager != null) manager.stateChanged();
  }

  public boolean isShowStripeButton() {
    return true;
  }

  private final javax.swing.JComponent component = new javax.swing.JPanel();

  {
    new com.intellij.toolWindow.InternalDecoratorImpl().add(component);   // the frame around the content
  }

  public javax.swing.JComponent getComponent() {
    return component;
  }
}
