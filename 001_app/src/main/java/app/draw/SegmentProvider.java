package app.draw;

/** Owner of offset segments. */
public class SegmentProvider {
}
