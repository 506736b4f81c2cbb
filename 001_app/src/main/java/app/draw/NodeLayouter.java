package app.draw;

/** Editor handler: places nodes. */
public interface NodeLayouter {
}
