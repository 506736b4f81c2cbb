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
}
