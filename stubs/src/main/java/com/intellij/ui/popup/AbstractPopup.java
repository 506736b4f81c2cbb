// Stand-in for the host IDE platform: a popup around a content panel; showing marks it visible, cancelling
// tells its listeners and disposes it. No window is opened.
package com.intellij.ui.popup;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.ui.CaptionPanel;
import com.intellij.ui.awt.RelativePoint;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AbstractPopup implements JBPopup {
  private final List<JBPopupListener> listeners = new CopyOnWriteArrayList<>();
  private final JPanel content = new JPanel();
  private final CaptionPanel caption = new CaptionPanel();
  private Project project;
  private Dimension size;
  private boolean visible;
  private boolean disposed;
  private boolean cancelled;
  private boolean ok;
  private Runnable finalRunnable;

  public AbstractPopup() {
  }

  public static Window getCurrentWindow(Project project) {
    return null;
  }

  public void addListener(JBPopupListener listener) { listeners.add(listener); }
  public void removeListener(JBPopupListener listener) { listeners.remove(listener); }
  /**
   * This setter and the other empty ones below (caption, focus request, minimum size) are ignored
   * in this stub, while the platform applies them to the shown popup.
   */
  public void setAdText(String s, int alignment) { }
  public CaptionPanel getTitle() { return caption; }
  public void setCaption(String title) { }
  public boolean isModalContext() { return false; }
  public void setFinalRunnable(Runnable finalRunnable) { this.finalRunnable = finalRunnable; }
  public void setRequestFocus(boolean requestFocus) { }
  public void setMinimumSize(Dimension size) { }
  public boolean isVisible() { return visible; }
  public boolean isPersistent() { return false; }
  /**
   * Every show method here ignores the requested owner and position and only marks the popup
   * visible, while the platform places the popup relative to them.
   */
  public void showInCenterOf(Component component) { showAt(component); }
  public void showUnderneathOf(Component component, boolean useAlignment) { showAt(component); }
  public void showUnderneathOf(Component component) { showUnderneathOf(component, true); }
  public void show(RelativePoint point) { showAt(point.getComponent()); }
  public void showInBestPositionFor(DataContext dataContext) { showAt(null); }
  public void showInBestPositionFor(Editor editor) { showAt(editor.getContentComponent()); }
  public void showInScreenCoordinates(Component owner, Point point) { showAt(owner); }
  public void showInFocusCenter() { showAt(null); }
  public void show(Component owner, int x, int y, boolean considerForcedXY) { showAt(owner); }
  public void show(@org.jetbrains.annotations.NotNull Component owner) {
    showAt(owner);
  }
  private void showAt(Component owner) {
    if (!canShow()) return;
    beforeShow();
    for (JBPopupListener l : listeners) l.beforeShown(new LightweightWindowEvent(this));
    visible = true;
  }
  public boolean canShow() { return !disposed && !visible; }
  protected void beforeShow() { }
  public JComponent getContent() { return content; }
  public JComponent getComponent() { return content; }
  public Project getProject() { return project; }
  public void showCenteredInCurrentWindow(Project project) { this.project = project; showAt(null); }
  public void setSize(Dimension size) { this.size = size; }
  public Dimension getSize() { return size; }
  public void setOk(boolean ok) { this.ok = ok; }
  public boolean isOk() { return ok; }
  public void cancel(InputEvent e) {
    if (disposed || cancelled) return;
    cancelled = true;
    visible = false;
    for (JBPopupListener l : listeners) l.onClosed(new LightweightWindowEvent(this));
    dispose();
  }
  @Override
  public void cancel() { cancel(null); }
  public void pack(boolean width, boolean height) { }
  public void dispose() {
    if (disposed) return;
    disposed = true;
    visible = false;
    if (finalRunnable != null) finalRunnable.run();
  }
  public boolean isDisposed() { return disposed; }
  /**
   * Always the origin in this stub; the platform computes a position from the context.
   */
  public Point getBestPositionFor(DataContext dataContext) { return new Point(); }
  public boolean isFocused() { return false; }
  public void moveToFitScreen() { }
  public boolean isNativePopup() { return false; }
}
