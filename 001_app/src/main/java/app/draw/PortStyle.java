package app.draw;

/** Editor handler: the look of ports. */
public interface PortStyle {
}
