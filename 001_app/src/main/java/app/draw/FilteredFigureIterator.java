package app.draw;

import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.Node;

/**
 * Walks the edges of a given node and hands every edge whose target node is
 * not marked, or which is itself marked, to the updater while the updater
 * has nothing pending.
 */
final class FilteredFigureIterator
implements FigureIterator {
    private final EdgeCursor enumerator;
    private final FigureUpdater updater;
    
    FilteredFigureIterator(FigureUpdater updater, Node n) {
        this.updater = updater;
        this.enumerator = n.edges();
        this.enumerator.toFirst();
    }
    public boolean hasMoreFigures() {
        // Stops early as soon as the updater has pending work; marked is indexed by target node
        // index.
        while (enumerator.ok() && updater.pending.isEmpty()) {
            Edge edge = enumerator.current();
            if (!updater.marked.get(edge.target().index()) || edge.isMarked()) {
                updater.enqueue(edge);
            }
            enumerator.next();
        }
        // True only once all edges are walked; false means the walk paused.
        return !enumerator.ok();
    }
}
