package app.draw;

/** A part of a configurable node realizer. */
public interface BA {
}
