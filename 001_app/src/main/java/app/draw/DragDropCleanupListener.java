/*
 * When a drop ends, clears the session's dragged item, but only while that item is still this
 * listener's node; a different dragged item is left as it is.
 */
package app.draw;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

class DragDropCleanupListener extends DragSourceAdapter {
    private final DragSession session;
    private final GraphItem node;

    DragDropCleanupListener(DragSession session, GraphItem node) {
        this.session = session;
        this.node = node;
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
        if (DragSession.getDragged(session) == node) {
            DragSession.setDragged(session, null);
            DragSession.setDragged(session, null);
        }
    }
}
