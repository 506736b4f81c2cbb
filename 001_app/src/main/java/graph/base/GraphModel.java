package graph.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph that keeps its nodes in creation order.
 */
public class GraphModel {
    final List<Node> nodes = new ArrayList<>();

    public int nodeCount() {
        return nodes.size();
    }
}
