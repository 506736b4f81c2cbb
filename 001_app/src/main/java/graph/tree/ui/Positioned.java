/*
 * Contract for displayed items exposing a selection flag, bounding rectangle and a settable Span
 * location.
 */
package graph.tree.ui;

import java.awt.geom.Rectangle2D;

import graph.geom.Span;

public interface Positioned {

  public void setSelected(boolean state);

  public boolean isSelected();

  public Rectangle2D getBounds();

  public void setLocation(Span location);

  public Span getLocation();

}
