/*
 * Holds the rendering-hint keys and values that edge painting reads, plus a custom hint that
 * switches to integer segment drawing.
 */
package app.draw;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/** Rendering hints of edge painting. */
public final class GraphicsUtils {
  /**
   * Private, because the class only holds constants and a static helper.
   */
  private GraphicsUtils() {
  }

  public static final RenderingHints.Key ANTIALIAS_KEY = RenderingHints.KEY_ANTIALIASING;
  public static final Object ANTIALIAS_ON = RenderingHints.VALUE_ANTIALIAS_ON;
  public static final Object ANTIALIAS_OFF = RenderingHints.VALUE_ANTIALIAS_OFF;
  /** Boolean.TRUE: edges are drawn as integer line segments. */
  public static final RenderingHints.Key SEGMENT_DRAWING = new TypedRenderingKey(4711, Boolean.class, "segment drawing");

  /**
   * An unset hint returns null, so equals yields false, and only an explicit Boolean.TRUE turns
   * segment drawing on.
   */
  public static boolean isSegmentDrawing(Graphics2D g) {
    return Boolean.TRUE.equals(g.getRenderingHint(SEGMENT_DRAWING));
  }
}
