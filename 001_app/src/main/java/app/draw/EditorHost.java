package app.draw;

import java.awt.Component;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

/** A panel that hosts cell editors and records mouse input on its target while a popup is open. */
public class EditorHost extends JPanel {
  private final Component target;
  private final MouseInputListener listener = new MouseInputAdapter() {
  };

  public EditorHost(Component target) {
    this.target = target;
  }

  /** Records mouse input on the target until the popup closes. */
  public void recordWhileOpen(JPopupMenu popup, boolean motion, boolean mouse) {
    if (motion) {
      target.addMouseMotionListener(listener);
    }
    if (mouse) {
      target.addMouseListener(listener);
    }
    popup.addPopupMenuListener(new PopupRecordingListener(this, popup, motion, mouse));
  }

  static Component getTarget(EditorHost h) {
    return h.target;
  }

  static MouseInputListener getListener(EditorHost h) {
    return h.listener;
  }
}
