package app.layout.ordering;

/**
 * Lets package code reach the SegmentBalancer constructor; it carries nothing.
 */
final class AccessTag {
}
