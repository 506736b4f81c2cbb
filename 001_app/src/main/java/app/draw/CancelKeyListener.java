/*
 * Cancels the drag controller when its cancel key is released while it is armed and not busy. Once
 * the controller is no longer armed, the listener unhooks itself from the component and clears the
 * controller's active-listener reference.
 */
package app.draw;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class CancelKeyListener implements KeyListener {
    private final DragController owner;

    CancelKeyListener(DragController parent) {
        this.owner = parent;
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        if (!DragController.isBusy(owner)
                && DragController.isArmed(owner)
                && e.getKeyCode() == DragController.getCancelKey(owner)) {
            owner.cancel();
        }
        if (!DragController.isArmed(owner)) {
            owner.component.removeKeyListener(this);
            DragController.setActiveListener(owner, null);
        }
    }
}
