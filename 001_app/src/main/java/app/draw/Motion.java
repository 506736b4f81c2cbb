package app.draw;

/** The current time of an animation and the view scale. */
public class Motion {
  private double time;
  private final double scale;

  public Motion(double time, double scale) {
    this.time = time;
    this.scale = scale;
  }

  public double getTime() {
    return time;
  }

  public void setTime(double time) {
    this.time = time;
  }

  public double getScale() {
    return scale;
  }
}
