package app.draw;

/** Editor handler: moves bends while an edge is edited. */
public interface BendHandler {
}
