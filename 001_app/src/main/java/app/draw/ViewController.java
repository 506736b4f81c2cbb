/*
 * Holds a zoom factor that starts at 1 and creates named actions bound to this controller.
 */
package app.draw;

import javax.swing.Action;

/** Controls the zoom of a view. */
public class ViewController {
  private double zoom = 1;

  public double getZoom() {
    return zoom;
  }

  /**
   * Not range-checked, so zero or negative values are stored as given.
   */
  public void setZoom(double zoom) {
    this.zoom = zoom;
  }

  public Action createZoomAction(String name) {
    return new ZoomAction(this, name);
  }
}
