package app.draw;

/** The handle by which an edge is attached. */
public class ConnectionHandle {
}
