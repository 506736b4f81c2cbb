package app.draw;

import javax.swing.Icon;

/** Offers arrow direction icons (2 down, 4 right, 8 left, other up). */
public class ArrowOwner {
  public Icon createIcon(byte direction) {
    return new ArrowIcon(this, direction);
  }
}
