package h.B.h;

/** A part of a configurable node realizer. */
public interface oi {
}
