package app.draw;

/** Applies text changes to graph objects. */
public class ChangeManager {
  public void applyChange(GraphObject obj, String value) {
    obj.applyProperty(value);
  }
}
