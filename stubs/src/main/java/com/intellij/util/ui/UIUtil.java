// Stands in for the host IDE platform: UI colours and helpers of the light theme.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Font;

public final class UIUtil {
  public static <T extends java.awt.Component> T findComponentOfType(javax.swing.JComponent parent, Class<T> cls) {
    java.util.List<T> found = findComponentsOfType(parent, cls);
    return found.isEmpty() ? null : found.get(0);
  }

  public static <T extends java.awt.Component> java.util.List<T> findComponentsOfType(javax.swing.JComponent parent, Class<T> cls) {
    java.util.List<T> result = new java.util.ArrayList<>();
    java.util.ArrayDeque<java.awt.Component> queue = new java.util.ArrayDeque<>(java.util.List.of(parent.getComponents()));
    while (!queue.isEmpty()) {
      java.awt.Component c = queue.poll();
      if (cls.isInstance(c)) result.add(cls.cast(c));
      if (c instanceof java.awt.Container container) queue.addAll(java.util.List.of(container.getComponents()));
    }
    return result;
  }

  public static void invokeAndWaitIfNeeded(Runnable runnable) {
    if (javax.swing.SwingUtilities.isEventDispatchThread()) runnable.run();
    else {
      try {
        javax.swing.SwingUtilities.invokeAndWait(runnable);
      }
      catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
        throw new RuntimeException(e);
      }
    }
  }

  private UIUtil() {
  }

  public static Color getLabelDisabledForeground() {
    return Color.GRAY;
  }

  public static Color getListBackground() {
    return Color.WHITE;
  }

  /**
   * Ignores focused in this stub, while the platform gives a different selection colour when the
   * list lacks focus.
   */
  public static Color getListBackground(boolean selected, boolean focused) {
    return selected ? new Color(0xd5e1f2) : Color.WHITE;
  }

  public static Color getListForeground() {
    return Color.BLACK;
  }

  /**
   * Always black here, while the platform returns the selection foreground for a selected row.
   */
  public static Color getListForeground(boolean selected, boolean focused) {
    return Color.BLACK;
  }

  public static void markAsShowing(javax.swing.JComponent component, boolean value) {
    component.putClientProperty("html.disable.showing", value ? Boolean.TRUE : null);
  }

  public static void markAsFocused(javax.swing.JComponent component, boolean value) {
    component.putClientProperty("JComponent.focused", value ? Boolean.TRUE : null);
  }

  /** The index of the mnemonic character marked by '&' (or -1), in the text without the mark. */
  public static int getDisplayMnemonicIndex(String text) {
    int i = text.indexOf('&');
    return i >= 0 && i + 1 < text.length() && text.charAt(i + 1) != '&' ? i : -1;
  }

  public static String removeMnemonic(String text) {
    int i = getDisplayMnemonicIndex(text);
    return i < 0 ? text : text.substring(0, i) + text.substring(i + 1);
  }

  public static Color getListSelectionBackground(boolean focused) {
    return new Color(0xd5e1f2);
  }

  /**
   * Always false in this stub, while the platform reports whether the Darcula theme is in use.
   */
  public static boolean isUnderDarcula() {
    return false;
  }

  public static String getCssFontDeclaration(Font font, Color fgColor, Color linkColor, String liImg) {
    return "<style>body{font-family:" + font.getFamily() + ";font-size:" + font.getSize() + "pt;}</style>";
  }
}
