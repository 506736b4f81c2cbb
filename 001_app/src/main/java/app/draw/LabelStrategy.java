package app.draw;

import java.awt.font.FontRenderContext;

/** Lays out and hit-tests labels. */
public interface LabelStrategy {
  void updateLayout(GraphObject obj, FontRenderContext frc);

  boolean containsPoint(GraphObject obj, double x, double y);
}
