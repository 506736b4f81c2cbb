package app.layout.ordering;

import app.graph.Edge;
import app.graph.EdgeBag;
import app.graph.Node;
import app.graph.NodePath;
import app.layout.LayoutGraph;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * The node-ordering step of a layered layout: places nodes around a pivot and orders edges.
 */
public class Ordering {
    private final NodeInfos infos;
    private final NodeSorter sorter;
    private final SegmentCallback callback;
    private EdgeBag extraEdges;

    public Ordering(NodeInfos infos, Comparator<Node> nodeOrder, SegmentCallback callback) {
        this.infos = infos;
        this.sorter = new NodeSorter(nodeOrder);
        this.callback = callback;
    }

    /**
     * Balances the nodes around pivot: left/right go beside the pivot in its own segment after
     * one side has been evened out, fromTop/fromBottom go to the nearest kind-0 segment before or
     * after it. Fixed nodes never change side; reversed places the side nodes next to the pivot.
     */
    public void balance(LayoutGraph graph, Node pivot, Layer layer, Collection<Node> left,
                        Collection<Node> right, Collection<Node> fromTop,
                        Collection<Node> fromBottom, Collection<Node> fixed, boolean reversed,
                        EdgeListener listener) {
        SegmentBalancer balancer = new SegmentBalancer(this, pivot, layer, new AccessTag());
        addAll(SegmentBalancer.getLeftNodes(balancer), left);
        addAll(SegmentBalancer.getRightNodes(balancer), right);
        addAll(SegmentBalancer.getFromTop(balancer), fromTop);
        addAll(SegmentBalancer.getFromBottomList(balancer), fromBottom);
        SegmentBalancer.setReversed(balancer, reversed);
        for (Node node : fixed) {
            balancer.markFixed(node);
        }
        callback.onEnter(graph, infos);
        balancer.rebalance();
        Segment own = layer.get(SegmentBalancer.graphOf(balancer).getPosition());
        SegmentBalancer.updateNeighboursOf(balancer, layer, own);
        balancer.balanceBothSides(graph);
        balancer.balanceSegments(graph, layer, listener);
        callback.onLeave(graph, infos);
    }

    /**
     * Sorts edges by target position with the node order of this step; levelOf is indexed by
     * node index, and a negative level sends the comparison through a sibling's source.
     */
    public List<Edge> sortEdges(Collection<Edge> edges, int[] levelOf) {
        Comparator none = (a, b) -> 0;
        List<Edge> sorted = new ArrayList<>(edges);
        sorted.sort(new EdgeComparator(levelOf, none, sorter.order, none, none, none, none));
        return sorted;
    }

    /** Edges found running backwards after a move, or null when there were none. */
    public EdgeBag getExtraEdges() {
        return extraEdges;
    }

    private static void addAll(NodePath path, Collection<Node> nodes) {
        for (Node node : nodes) {
            path.add(node);
        }
    }

    static NodeInfos infos(Ordering ordering) {
        return ordering.infos;
    }

    static NodeSorter nodeSorter(Ordering ordering) {
        return ordering.sorter;
    }

    static SegmentCallback callback(Ordering ordering) {
        return ordering.callback;
    }

    static EdgeBag extraEdges(Ordering ordering) {
        return ordering.extraEdges;
    }

    static void setExtraEdges(Ordering ordering, EdgeBag edges) {
        ordering.extraEdges = edges;
    }

    /** Puts node into the segment of segmentOwner. */
    static void assignSegment(NodeInfo node, NodeInfo segmentOwner) {
        node.setPosition(segmentOwner.getPosition());
    }

    /**
     * Sorts a node list in place by the node order, ascending or descending.
     */
    static final class NodeSorter {
        final Comparator<Node> order;

        NodeSorter(Comparator<Node> order) {
            this.order = order;
        }

        void sortNodes(NodePath list, boolean ascending) {
            List<Node> nodes = new ArrayList<>();
            while (!list.isEmpty()) {
                nodes.add((Node) list.first().getValue());
                list.removeCell(list.first());
            }
            nodes.sort(ascending ? order : order.reversed());
            for (Node node : nodes) {
                list.add(node);
            }
        }
    }
}
