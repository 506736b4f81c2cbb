package app.draw;

/** Editor handler: tracks the pointer while editing. */
public interface TrackingContext {
}
