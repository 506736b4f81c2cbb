package app.draw;

/** Editor handler: paints ports. */
public interface PortRenderer {
}
