package app.draw;

/** Editor handler: the look of edges. */
public interface EdgeStyle {
}
