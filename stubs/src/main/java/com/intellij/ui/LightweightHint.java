// Stand-in for the host IDE platform: a hint drawn inside the IDE window; hiding it tells its listeners.
package com.intellij.ui;

import javax.swing.JComponent;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LightweightHint {
  private final JComponent component;
  private final List<HintListener> listeners = new CopyOnWriteArrayList<>();
  private boolean visible = true;

  public LightweightHint(JComponent component) {
    this.component = component;
  }

  public JComponent getComponent() {
    return component;
  }

  public boolean isVisible() {
    return visible;
  }

  public void addHintListener(HintListener listener) {
    listeners.add(listener);
  }

  public void removeHintListener(HintListener listener) {
    listeners.remove(listener);
  }

  public void hide() {
    if (!visible) return;
    visible = false;
    for (HintListener l : listeners) l.hintHidden(new EventObject(this));
  }
}
