/*
 * Undo entry for an inserted edge: undo removes the edge from the graph model, and redo reinserts
 * the same edge object.
 */
package app.draw;

class EdgeInsertCommand extends Command {
    app.base.Edge edge;
    app.base.GraphModel graph;

    EdgeInsertCommand(app.base.GraphModel g, app.base.Edge e) {
        this.edge = e;
        this.graph = g;
    }

    public void undo() {
        graph.removeEdge(edge);
    }

    public void redo() {
        graph.reInsertEdge(edge);
    }
}
