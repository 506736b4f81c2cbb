// Stand-in for the host IDE platform: popups; none is ever open.
package com.intellij.openapi.ui.popup;

public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return INSTANCE;
  }

  public boolean isPopupActive() {
    return false;
  }

  /** Where a popup for the data context's component goes: its top left corner. */
  public com.intellij.ui.awt.RelativePoint guessBestPopupLocation(com.intellij.openapi.actionSystem.DataContext dataContext) {
    return new com.intellij.ui.awt.RelativePoint(dataContext.getData(com.intellij.openapi.actionSystem.PlatformCoreDataKeys.CONTEXT_COMPONENT), new java.awt.Point());
  }
}
