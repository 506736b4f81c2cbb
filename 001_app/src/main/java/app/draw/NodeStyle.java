package app.draw;

/** Editor handler: the look of nodes. */
public interface NodeStyle {
}
