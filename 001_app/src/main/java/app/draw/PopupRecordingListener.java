/*
 * The flags record which of the host's listener registrations to undo. When the popup is about to
 * hide, it removes the host's listener from the target as a motion listener, a mouse listener, or
 * both.
 */
package app.draw;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

// Removes the recording mouse listeners once the popup closes.
class PopupRecordingListener implements PopupMenuListener {
    private final EditorHost owner;
    private final JPopupMenu popup;
    private final boolean recordMotion;
    private final boolean recordMouse;

    PopupRecordingListener(EditorHost parent, JPopupMenu pm, boolean recordMM, boolean recordM) {
        this.owner = parent;
        this.popup = pm;
        this.recordMotion = recordMM;
        this.recordMouse = recordM;
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // Removing itself first makes this one-shot, so a later showing of the same popup does not
        // run the removal again.
        popup.removePopupMenuListener(this);
        if (recordMotion) {
            EditorHost.getTarget(owner).removeMouseMotionListener(EditorHost.getListener(owner));
        }
        if (recordMouse) {
            EditorHost.getTarget(owner).removeMouseListener(EditorHost.getListener(owner));
        }
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
