/*
 * Undo entry for moving an edge between connectors: undo reconnects it to the source connector and
 * redo to the target. When restoreInternal is set, each first copies the other connector's
 * attachment.
 */
package app.draw;

class MoveCommand extends Command {
    Connector source;
    Connector target;
    private boolean restoreInternal;

    MoveCommand(Connector ci, Connector cl, boolean removeInternal) {
        this.restoreInternal = removeInternal;
        this.source = ci;
        this.target = cl;
    }

    public void undo() {
        app.base.Edge e = target.getEdge();
        // The edge's graph must be a GraphView, or the cast throws.
        GraphView sg = (GraphView) e.getGraph();
        if (restoreInternal) {
            source.attach(target.getAttachment());
        }
        sg.reconnect(e, source);
    }

    public void redo() {
        app.base.Edge e = source.getEdge();
        GraphView sg = (GraphView) e.getGraph();
        if (restoreInternal) {
            target.attach(source.getAttachment());
        }
        sg.reconnect(e, target);
    }
}
