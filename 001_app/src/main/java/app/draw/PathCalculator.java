package app.draw;

/** Editor handler: computes the path of an edge. */
public interface PathCalculator {
}
