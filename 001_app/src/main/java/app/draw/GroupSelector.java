/*
 * Extends BaseSelector to select the contents of the selected group nodes. It gathers their
 * children through the view's GraphSearch, keeps every edge whose two ends are both among them,
 * and passes nodes and edges to Graphs.selectEdges. The restricted flag chooses between direct
 * children only and all nested descendants.
 */
package app.draw;

import graph.tree.ui.GraphSearch;
import app.filter.NodeFilter;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.model.GraphHierarchy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GroupSelector extends BaseSelector {
    private boolean restricted;

    public GroupSelector(GraphView view) {
        this(view, view.getHierarchy());
    }

    public GroupSelector(GraphView view, GraphHierarchy hier) {
        // The hierarchy's owner is cast to GraphView, so an owner of another type throws
        // ClassCastException.
        this(view, hier, (GraphView) hier.getOwner());
    }

    public GroupSelector(GraphView view, GraphHierarchy hier, GraphView top) {
        super(view, hier, top);
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    protected NodeFilter createDefaultFilter() { return null; }

    /**
     * Does nothing when nothing is selected or the view has no search; the selected nodes
     * themselves are never added, only what lies beneath them.
     */
    protected void collectReachableNodes() {
        if (selectedNodes.isEmpty()) return;
        final GraphSearch search = getView().getSearch();
        if (search == null) return;
        final Set neighNodes = new HashSet();
        final Set selEdges = new HashSet();
        // Restricted mode walks nested groups with an explicit stack: for a group G holding group
        // H, which holds node a, it yields {H, a}, where the other branch yields only {H}.
        if (restricted) {
            for (Iterator it = selectedNodes.iterator(); it.hasNext(); ) {
                for (final NodeCursor cursor = search.childCursor(search.mapNode((Node)it.next())); cursor.hasNext(); ) {
                    // descend depth-first into nested group nodes
                    List stack = new ArrayList();
                    stack.add(cursor.current());
                    while (!stack.isEmpty()) {
                        Node node = (Node)stack.remove(stack.size() - 1);
                        // add returns false for a node already collected, so a node reached twice
                        // is neither added nor expanded again.
                        if (neighNodes.add(node) && search.isGroupNode(node))
                            for (NodeCursor nc = search.childCursor(node); nc.hasNext(); nc.next())
                                stack.add(nc.current());
                    }
                    cursor.next();
                }
            }          
        } else {
            for (Iterator it = selectedNodes.iterator(); it.hasNext(); ) {
                for (final NodeCursor cursor = search.childCursor(search.mapNode((Node)it.next())); cursor.hasNext(); cursor.next()) {
                    neighNodes.add(cursor.current());
                }
            }
        }
        // Drops a null entry in case any cursor produced one, so the edge loop below can call
        // edges() on every member.
        neighNodes.remove(null);
        // Each inner edge is seen once from each end and the set keeps it once; a self-loop on a
        // member is kept because its opposite is the node itself.
        for (final Iterator nit = neighNodes.iterator(); nit.hasNext(); ) {
            final Node node = (Node)nit.next();
            for (final EdgeCursor cur = node.edges(); cur.hasNext(); cur.next()) {
                final Edge edge = cur.current();
                final Node oppo = edge.opposite(node);
                if (neighNodes.contains(oppo))
                    selEdges.add(edge);
            }
        }
        Graphs.selectEdges(neighNodes, selEdges);
    }

}
