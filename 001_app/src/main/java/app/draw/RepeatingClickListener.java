/*
 * On each action event, scrolls the editor canvas by deltaX and deltaY divided by three times its
 * zoom, and refreshes it. It then replays any pendingEvent as a mouse drag at that event's
 * position.
 */
package app.draw;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class RepeatingClickListener implements ActionListener {
    MouseEvent pendingEvent;
    int deltaX;
    int deltaY;

    private final DrawingEditor editor;

    RepeatingClickListener(DrawingEditor editor) {
        this.editor = editor;
    }
    public void actionPerformed(ActionEvent evt) {
        if (editor.canvas != null) {
            Point2D p = editor.canvas.getViewOrigin();
            double zoom = editor.canvas.getScale();
            // With zoom 2 and deltaX 12, the origin moves right by 12 / 6 = 2.
            editor.canvas.setViewOrigin(p.getX() + deltaX / (zoom * 3d), p.getY() + deltaY / (zoom * 3d));
            editor.canvas.refresh();
            if (pendingEvent != null) {
                // re-dispatches the pending mouse event as a drag event
                MouseEvent me = null;
                // Tries the constructor that takes a button first. A LinkageError sets the legacy
                // flag, so this call and later calls use the older constructor.
                if (!DrawingEditor.isLegacyJava()) try {
                    me = new MouseEvent(editor.canvas.getComponent(), MouseEvent.MOUSE_DRAGGED, 
                    evt.getWhen(), pendingEvent.getModifiers(), pendingEvent.getX(), pendingEvent.getY(),
                    pendingEvent.getClickCount(), pendingEvent.isPopupTrigger(), pendingEvent.getButton());
                } catch (LinkageError e) {
                    DrawingEditor.setLegacyJava(true);
                }
                
                // This branch also runs right after the flag is set above, so me is built before
                // dispatch.
                if (DrawingEditor.isLegacyJava()) {
                    me = new MouseEvent(
                    editor.canvas.getComponent(), MouseEvent.MOUSE_DRAGGED, 
                    0, // timestamp, 0 = unspecified
                    pendingEvent.getModifiers(), pendingEvent.getX(), pendingEvent.getY(),
                    pendingEvent.getClickCount(), 
                    pendingEvent.isPopupTrigger());
                }
                editor.canvas.getComponent().dispatchEvent(me);
            }
        }
    }
}
