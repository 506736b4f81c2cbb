/*
 * Holds the strokes that painting code shares; the class cannot be instantiated.
 */
package app.draw;

import java.awt.BasicStroke;
import java.awt.Stroke;

/** Shared strokes. */
public final class StrokeConstants {
  private StrokeConstants() {
  }

  public static final Stroke DEFAULT = new BasicStroke(1f);
  /**
   * The same object as DEFAULT, not a copy.
   */
  public static final Stroke DEFAULT_STROKE = DEFAULT;
  /**
   * A one-unit dashed line, 2 units drawn and 2 skipped, starting at phase 0.
   */
  public static final Stroke HANDLE_STROKE = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
      new float[] {2f, 2f}, 0f);
}
