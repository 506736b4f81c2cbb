package h.d.v.spacing;

import diagram.algo.NodeVisitor;
import diagram.graph.Edge;
import diagram.graph.Node;
import diagram.graph.NodePath;

/**
 * Collects visited nodes into a node path, skipping immediate repetitions.
 */
class NodeVisitCollector extends NodeVisitor {
    private final PathSearch pathSearch;
    private final NodePath nodePath;
    Node lastNode;
    
    
    NodeVisitCollector(PathSearch pathSearch, NodePath nodePath) {
        this.pathSearch = pathSearch;
        this.nodePath = nodePath;
    }

    /**
     * Adds every node, even a repeat of the last one.
     */
    protected void visitNode(Node node, int nodeIndex) {
        nodePath.add(node);
        lastNode = node;
    }
    
    protected void visitNodeRange(Node node, int start, int end) {
        if (lastNode != node) {
            nodePath.add(node);
        }
        lastNode = node;
    }
    
    /**
     * Adds the far end of the edge unless it was just added.
     */
    protected void visitEdge(Edge edge, Node node) {
        Node otherNode = edge.opposite(node);
        if (lastNode != otherNode) {
            nodePath.add(otherNode);
        }
        lastNode = otherNode;
    }    
}
