package app.draw;

import java.awt.font.FontRenderContext;

/** Places a label: puts it at the origin of its object. */
public class LabelPlacement {
  public static final LabelPlacement DEFAULT = new LabelPlacement();

  public void place(GraphObject obj, FontRenderContext frc, byte placement) {
    obj.bounds.x = 0;
    obj.bounds.y = 0;
  }
}
