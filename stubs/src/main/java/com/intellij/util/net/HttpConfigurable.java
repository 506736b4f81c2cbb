// Stands in for the host IDE platform: the HTTP proxy settings dialog; headless it changes nothing.
package com.intellij.util.net;

import javax.swing.JComponent;

public class HttpConfigurable {
  public static boolean editConfigurable(JComponent parent) {
    return false;
  }
}
