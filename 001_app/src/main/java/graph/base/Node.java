package graph.base;

/**
 * A node; it joins its graph when created.
 */
public class Node {
    private final GraphModel graph;

    public Node(GraphModel graph) {
        this.graph = graph;
        graph.nodes.add(this);
    }

    public GraphModel getGraph() {
        return graph;
    }
}
