package graph.tree.ui;

import graph.geom.Span;

/**
 * Drag state for pan nodes.
 */
public interface DragState {

  /**
   * Returns the pan drag state.
   *
   * @return True if the panning is active.
   */
  public boolean isActive();

  /**
   * Sets the pan drag state.
   *
   * @param active True if the panning in-progress.
   */
  public void setActive(boolean active);

  /**
   * Sets the drag start location point.
   *
   * @param point The drag start location point.
   */
  public void setStart(Span point);

  /**
   * Gets the drag start location point.
   *
   * @return The drag start location point.
   */
  public Span getStart();

  /**
   * Sets the drag end location point.
   *
   * @param point The drag end location point.
   */
  public void setEnd(Span point);

  /**
   * Gets the drag end location point.
   *
   * @return The drag end location point.
   */
  public Span getEnd();

}
