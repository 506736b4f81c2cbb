package diagram.algo;

import diagram.graph.Edge;
import diagram.graph.Node;
import java.util.List;

/**
 * Visits the nodes and edges of a walk; subclasses override the hooks they need.
 */
public abstract class NodeVisitor {
    protected void visitNode(Node node, int nodeIndex) {
    }

    protected void visitNodeRange(Node node, int start, int end) {
    }

    protected void visitEdge(Edge edge, Node node) {
    }

    /**
     * Walks from start along edges: the start node, then for each edge the edge seen from its
     * near end, then the far end as a one-step range.
     */
    public void walk(Node start, List<Edge> edges) {
        visitNode(start, 0);
        Node current = start;
        for (int i = 0; i < edges.size(); i++) {
            Edge edge = edges.get(i);
            visitEdge(edge, current);
            current = edge.opposite(current);
            visitNodeRange(current, i + 1, i + 1);
        }
    }
}
