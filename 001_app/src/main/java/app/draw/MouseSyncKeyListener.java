/*
 * Key presses and releases both go through dispatchDrag. When the modifier test passes, it resends
 * the newer of the stored drag event and the latest event, one millisecond later and carrying the
 * key event's extended modifiers. Releases also finish the controller on a nonzero cancel key, and
 * unhook the listener once the controller stops listening.
 */
package app.draw;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

// Replays the last mouse event when a key changes the relevant modifier state.
class MouseSyncKeyListener implements KeyListener {
    private final MouseSyncController owner;

    MouseSyncKeyListener(MouseSyncController parent) {
        this.owner = parent;
    }

    private void dispatchDrag(KeyEvent e) {
        // The test checks whether any mask bit is set in the key's modifiers, with the result
        // flipped when the controller is inverted; both stored events must be present.
        if (owner.isActive() && (((e.getModifiers() & owner.getModifierMask()) != 0) != MouseSyncController.isInverted(owner))
                && owner.latestEvent != null && owner.dragEvent != null) {
            // If the drag is newer, a drag is replayed only when no later move exists. The return
            // then keeps a move from being replayed as well.
            if (owner.latestEvent.getWhen() < owner.dragEvent.getWhen()) {
                if (owner.moveEvent == null
                        || owner.moveEvent.getWhen() < owner.dragEvent.getWhen()) {
                    // The position is reused, the click count is 0 and the event is not a popup
                    // trigger.
                    owner.mouseDragged(new MouseEvent(owner.dragEvent.getComponent(), owner.dragEvent.getID(), owner.dragEvent.getWhen() + 1,
                            e.getModifiersEx(), owner.dragEvent.getX(), owner.dragEvent.getY(), 0, false));
                }
                return;
            }
            // Otherwise the latest event goes to mouseMoved, unless the stored move is at least as
            // recent.
            if (owner.moveEvent == null || owner.moveEvent.getWhen() < owner.latestEvent.getWhen()) {
                owner.mouseMoved(new MouseEvent(owner.latestEvent.getComponent(),
                        owner.latestEvent.getID(), owner.latestEvent.getWhen() + 1, e
                        .getModifiersEx(), owner.latestEvent.getX(), owner.latestEvent
                        .getY(), 0, false));
            }
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        dispatchDrag(e);
    }

    public void keyReleased(KeyEvent e) {
        dispatchDrag(e);
        if (!MouseSyncController.isSuppressed(owner) && MouseSyncController.isListening(owner)
                && (MouseSyncController.getCancelKey(owner) != 0)
                && e.getKeyCode() == MouseSyncController.getCancelKey(owner)) {
            owner.finish();
        }
        if (!MouseSyncController.isListening(owner)) {
            owner.component.removeKeyListener(this);
            MouseSyncController.setActiveListener(owner, null);
        }
    }
}
