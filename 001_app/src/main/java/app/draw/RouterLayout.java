/*
 * Wraps an edge router: during its run it installs a preferred-path provider built from the
 * port-spec data, removes that provider afterwards, then updates each edge whose port spec is
 * MARKED.
 */
package app.draw;

import h.graph.DataProvider;
import h.graph.Edge;
import h.graph.EdgeCursor;
import h.layout.Graph;
import h.layout.LayoutTools;
import h.layout.NodeFilter;
import h.layout.routing.core.EdgeRouter;

class RouterLayout implements NodeFilter {
    private final EdgeRouter router;

    RouterLayout(EdgeRouter wrapped) {
        this.router = wrapped;
    }

    public boolean canLayout(Graph g) {
        return true;
    }

    public void doLayout(Graph g) {
        // The abort flag is read once before routing; when set, the update loop stops after the
        // first edge.
        boolean abort = ShapeNode.abortLoops;
        DataProvider portSpec = g.getDataProvider(RoutingKeys.PORT_SPEC);
        g.addDataProvider(RoutingKeys.PREFERRED_PATH, new PreferredPathProvider(this, portSpec));
        this.router.doLayout(g);
        g.removeDataProvider(RoutingKeys.PREFERRED_PATH);
        EdgeCursor ec = g.edges();

        while(ec.ok()) {
            Edge e = ec.edge();
            if(portSpec.get(e) == RoutingKeys.MARKED) {
                LayoutTools.updateEdge(g, e);
            }

            ec.next();
            if(abort) {
                return;
            }
        }

    }
}
