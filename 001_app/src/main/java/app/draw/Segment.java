package app.draw;

/** A configuration segment applied to an editor when its configuration is applied. */
public interface Segment {
  void apply(GraphEditor editor);
}
