/*
 * hasNext creates the buffer lazily. Whenever the cursor has passed every buffered entry, it
 * clears the buffer and calls the subclass's collect to refill it; iteration ends when a refill
 * adds nothing. collect therefore has to track its own progress and add nothing once it is done.
 * The helpers append items chosen by flag bits: 1 nodes, 2 edges, 4 end handles, 8 bends through
 * the iterator, 0x20 bends by index, 0x40 node children and 0x10 node edges. The reversed helpers
 * append the same items in the opposite order.
 */
package app.draw;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

// Buffers the graph elements selected by the flag bits and hands them out one by one.
abstract class GraphElementIterator implements Iterator {
    final int flags;
    ArrayList buffer;
    final GraphView graph;
    int cursor;

    protected GraphElementIterator(GraphView g, int flags) {
        this.graph = g;
        this.flags = flags;
    }

    public boolean hasNext() {
        if (buffer == null) {
            initBuffer();
        }
        // This test also holds for an empty buffer, so the first call always collects. For
        // example, with size 3 and cursor 3, the cursor resets to 0 and the buffer is refilled.
        if (cursor > buffer.size() - 1) {
            cursor = 0;
            buffer.clear();
            collect();
        }
        return !buffer.isEmpty();
    }

    public Object next() {
        // next relies on hasNext to refill the buffer, so it throws NoSuchElementException only
        // when collect adds nothing more.
        if (hasNext()) {
            return buffer.get(cursor++);
        } else {
            throw new NoSuchElementException();
        }
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    void initBuffer() {
        buffer = new ArrayList();
    }

    abstract void collect();

    /**
     * Appends in the order edge, source handle, target handle, then bends, for each flag that is
     * set.
     */
    void collectEdges(app.base.Edge e) {
        if ((flags & 2) != 0) {
            buffer.add(e);
        }
        Connector c = graph.getConnector(e);
        if ((flags & 4) != 0) {
            buffer.add(c.getSourceHandle());
            buffer.add(c.getTargetHandle());
        }
        if ((flags & 8) != 0) {
            for (BendIterator i = c.getBendIterator(); i.hasNext(); ) {
                buffer.add(i.current());
                i.next();
            }
        }

        if ((flags & 0x20) != 0) {
            for (int i = 0, j = c.getBendCount(); i < j; i++) {
                buffer.add(c.getBend(i));
            }
        }
    }

    void collectNodes(app.base.Node n) {
        if ((flags & 1) != 0) {
            buffer.add(n);
        }
        GraphItem sn = graph.getNodeItem(n);

        if ((flags & 0x40) != 0) {
            for (int i = 0; i < sn.getChildCount(); i++) {
                buffer.add(sn.getChild(i));
            }
        }

        if ((flags & 0x10) != 0) {
            for (int i = 0; i < sn.getEdgeCount(); i++) {
                buffer.add(sn.getEdge(i));
            }
        }
    }

    /**
     * Mirrors collectEdges, emitting bends last-to-first, then the target handle before the source
     * handle, then the edge.
     */
    void collectEdgesReversed(app.base.Edge e) {
        Connector c = graph.getConnector(e);
        if ((flags & 0x20) != 0) {
            // i-- > 0 counts from count-1 down to 0, and an empty list does no steps.
            for (int i = c.getBendCount(); i-- > 0; ) {
                buffer.add(c.getBend(i));
            }
        }
        if ((flags & 8) != 0) {
            BendIterator i = c.getBendIterator();
            // The iterator is moved to the last bend and walked backward with previous.
            i.toLast();
            while (i.hasNext()) {
                buffer.add(i.current());
                i.previous();
            }
        }
        if ((flags & 4) != 0) {
            buffer.add(c.getTargetHandle());
            buffer.add(c.getSourceHandle());
        }
        if ((flags & 2) != 0) {
            buffer.add(e);
        }
    }

    /**
     * Mirrors collectNodes: edges from the last down, then children from the last down, then the
     * node itself.
     */
    void collectNodesReversed(app.base.Node n) {
        GraphItem sn = graph.getNodeItem(n);
        if ((flags & 0x10) != 0) {
            for (int i = sn.getEdgeCount(); i-- > 0; ) {
                buffer.add(sn.getEdge(i));
            }
        }
        if ((flags & 0x40) != 0) {
            for (int i = sn.getChildCount(); i-- > 0; ) {
                buffer.add(sn.getChild(i));
            }
        }
        if ((flags & 1) != 0) {
            buffer.add(n);
        }
    }
}
