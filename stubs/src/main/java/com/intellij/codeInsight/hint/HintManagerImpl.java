// Stand-in for the host IDE platform: shows hints; here it records each shown hint (component, place, flags, timeout).
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.ui.HintHint;
import com.intellij.ui.LightweightHint;
import com.intellij.ui.awt.RelativePoint;

import javax.swing.JComponent;
import java.awt.Point;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows nothing: each show call only adds a record to shown, from one static instance, and
 * getHintPosition gives the logical column and line as the point instead of a screen position in
 * pixels.
 */
public class HintManagerImpl extends HintManager {
  /** A hint that was shown: its component, where (a point, or an editor line), its flags and timeout. */
  public record Shown(JComponent component, Object where, int flags, int timeout, Runnable onHidden) {
  }

  private static final HintManagerImpl INSTANCE = new HintManagerImpl();
  public final List<Shown> shown = new CopyOnWriteArrayList<>();

  public static HintManagerImpl getInstanceImpl() {
    return INSTANCE;
  }

  public void showHint(JComponent component, RelativePoint point, int flags, int timeout, Runnable onHidden) {
    shown.add(new Shown(component, point, flags, timeout, onHidden));
  }

  public void showGutterHint(LightweightHint hint, Editor editor, int lineNumber, int horizontalOffset, int flags, int timeout,
                             boolean reviveOnEditorChange, HintHint hintInfo) {
    shown.add(new Shown(hint.getComponent(), "line " + lineNumber, flags, timeout, hint::hide));
  }

  public void showEditorHint(LightweightHint hint, Editor editor, Point p, int flags, int timeout, boolean reviveOnEditorChange,
                             HintHint hintInfo) {
    shown.add(new Shown(hint.getComponent(), p, flags, timeout, hint::hide));
  }

  public static Point getHintPosition(LightweightHint hint, Editor editor, LogicalPosition pos, short constraint) {
    return new Point(pos.column, pos.line);
  }

  public static HintHint createHintHint(Editor editor, Point p, LightweightHint hint, short constraint) {
    return new HintHint(editor, p);
  }
}
