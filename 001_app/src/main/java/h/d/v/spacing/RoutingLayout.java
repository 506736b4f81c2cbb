/*
 * Bundles the layout graph, the landmark index and the overall bounds that one routing runs on.
 * All three are fixed at construction; getGraph and graph return the same object.
 */
package h.d.v.spacing;

/**
 * The laid-out graph a routing runs on: its node boxes, landmarks and overall bounds.
 */
public class RoutingLayout {
    private final diagram.layout.Graph graph;
    private final LandmarkIndex landmarks;
    private final diagram.geom.Rectangle2 bounds;

    public RoutingLayout(diagram.layout.Graph graph, LandmarkIndex landmarks,
                         diagram.geom.Rectangle2 bounds) {
        this.graph = graph;
        this.landmarks = landmarks;
        this.bounds = bounds;
    }

    public diagram.layout.Graph getGraph() {
        return graph;
    }

    public diagram.layout.Graph graph() {
        return graph;
    }

    public LandmarkIndex getLandmarks() {
        return landmarks;
    }

    public diagram.geom.Rectangle2 getBounds() {
        return bounds;
    }
}
