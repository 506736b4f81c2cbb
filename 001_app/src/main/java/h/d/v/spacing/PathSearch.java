package h.d.v.spacing;

import diagram.graph.Edge;
import diagram.graph.Node;
import diagram.graph.NodePath;
import java.util.List;

/**
 * Part of the router that helper objects are created for; they keep a reference to it.
 */
public class PathSearch {
    /** The nodes of a walk from start along the edges, without immediate repeats. */
    public NodePath nodesOf(Node start, List<Edge> edges) {
        NodePath path = new NodePath();
        new NodeVisitCollector(this, path).walk(start, edges);
        return path;
    }
}
