package app.draw;

/** Editor handler: orders the edges at a node. */
public interface EdgeReorderer {
}
