package app.draw;

/** An end of an edge. */
public class Endpoint {
}
