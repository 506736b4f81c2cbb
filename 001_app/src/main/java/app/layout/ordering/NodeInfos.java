package app.layout.ordering;

import app.graph.EdgeCursor;
import app.graph.Node;
import java.util.HashMap;
import java.util.Map;

/**
 * The NodeInfo of every node of a layout graph.
 */
public class NodeInfos {
    private final Map<Node, NodeInfo> infos = new HashMap<>();

    /**
     * levelOf and segmentOf are indexed by node index: the node's layer and the index of its
     * segment in that layer.
     */
    public NodeInfos(app.layout.LayoutGraph graph, int[] levelOf, int[] segmentOf) {
        for (int i = 0; i < graph.nodeCount(); i++) {
            Node node = graph.getNode(i);
            NodeInfo info = new NodeInfo(levelOf[i], segmentOf[i]);
            for (EdgeCursor c = node.edges(); c.ok(); c.next()) {
                info.addEdge(c.current());
            }
            infos.put(node, info);
        }
    }

    public NodeInfo infoOf(Node node) {
        return infos.get(node);
    }
}
