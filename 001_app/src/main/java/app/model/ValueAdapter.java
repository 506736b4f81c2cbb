package app.model;

/** Shows a boolean property of objects as a value. */
public abstract class ValueAdapter {
  public abstract void setSelected(Object obj, boolean value);

  public abstract boolean getBool(Object obj);
}
