package app.draw;

/** Editor handler: labels edges. */
public interface EdgeLabeler {
}
