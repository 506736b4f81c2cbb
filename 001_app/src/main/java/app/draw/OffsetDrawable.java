package app.draw;

/** The handle line of an offset segment; the same drawable as {@link LineHandle}. */
class OffsetDrawable extends LineHandle {
  OffsetDrawable(OffsetSegment segment, double dx, double dy) {
    super(segment, dx, dy);
  }
}
