package app.model;

/** A double value that can be read and set. */
public interface ValueModel {
  double getValue();

  void setValue(double value);
}
