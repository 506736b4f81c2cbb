package app.draw;

/** Editor handler: lays out the whole graph. */
public interface GraphLayouter {
}
