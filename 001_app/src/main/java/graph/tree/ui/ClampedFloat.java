/*
 * Out-of-range input snaps to the nearer bound, so setValue(1.7f) stores 1.0f and setValue(-0.2f)
 * stores 0.0f.
 */
package graph.tree.ui;

/**
 * Maintains a float value within the interval [0.0, 1.0].
 */
public final class ClampedFloat {

  /**
   * Holds 0.0f until setValue is first called.
   */
  private float value;

  public float getValue() {
    return value;
  }

  public void setValue(float value) {
    if (value < 0.0f) {
      this.value = 0.0f;
      return;
    }
    if (value > 1.0f) {
      this.value = 1.0f;
      return;
    }
    this.value = value;
  }

}
