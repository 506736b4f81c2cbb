/*
 * Creates nodes and edges and numbers each by how many of its kind exist so far, so indexes run 0,
 * 1, 2 without gaps. This class has no removal method.
 */
package app.layout;

import app.graph.Edge;
import app.graph.Node;
import java.util.ArrayList;
import java.util.List;

/**
 * The graph a layout runs on: nodes numbered from 0 and edges numbered from 0.
 */
public class LayoutGraph {
    private final List<Node> nodes = new ArrayList<>();
    private final List<Edge> edges = new ArrayList<>();

    public Node createNode() {
        Node node = new Node(nodes.size());
        nodes.add(node);
        return node;
    }

    public Edge createEdge(Node source, Node target) {
        // The Edge constructor also adds the edge to the lists of both end nodes, so creating it
        // here wires it into the graph.
        Edge edge = new Edge(edges.size(), source, target);
        edges.add(edge);
        return edge;
    }

    public int nodeCount() {
        return nodes.size();
    }

    /**
     * index must be below nodeCount, or List.get throws.
     */
    public Node getNode(int index) {
        return nodes.get(index);
    }
}
