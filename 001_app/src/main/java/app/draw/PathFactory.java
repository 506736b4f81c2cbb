package app.draw;

/** Editor handler: creates edge paths. */
public interface PathFactory {
}
