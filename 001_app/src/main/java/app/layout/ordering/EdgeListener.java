package app.layout.ordering;

/**
 * Hears about an edge whose end node was moved inside a segment.
 */
public interface EdgeListener {
    void moved(app.layout.LayoutGraph graph, app.graph.Edge edge);
}
