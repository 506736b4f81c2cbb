// Stand-in for the host IDE platform: how an action is shown; a text's mnemonic marker is taken out.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.text.TextWithMnemonic;

/**
 * Holds how an action is shown; unlike the platform's, setting text, enabled or visible here fires
 * no property change to listeners.
 */
public class Presentation {
  private final java.beans.PropertyChangeSupport changes = new java.beans.PropertyChangeSupport(this);
  private final java.util.Map<Object, Object> clientProperties = new java.util.HashMap<>();
  private javax.swing.Icon icon;

  public javax.swing.Icon getIcon() {
    return icon;
  }

  public void setIcon(javax.swing.Icon icon) {
    javax.swing.Icon old = this.icon;
    this.icon = icon;
    changes.firePropertyChange("icon", old, icon);
  }

  public Object getClientProperty(Object key) {
    return clientProperties.get(key);
  }

  public void putClientProperty(Object key, Object value) {
    Object old = clientProperties.put(key, value);
    changes.firePropertyChange(key.toString(), old, value);
  }

  public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
    changes.addPropertyChangeListener(listener);
  }

  private String text;
  private boolean enabled = true;
  private boolean visible = true;

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isEnabledAndVisible() {
    return enabled && visible;
  }

  public void setEnabledAndVisible(boolean value) {
    enabled = value;
    visible = value;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text == null ? null : TextWithMnemonic.parse(text).getText();
  }
}
