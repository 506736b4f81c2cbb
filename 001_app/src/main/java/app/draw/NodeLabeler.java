package app.draw;

/** Editor handler: labels nodes. */
public interface NodeLabeler {
}
