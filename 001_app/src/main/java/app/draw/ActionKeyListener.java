/*
 * Fires the controller's trigger when the action key is released while the controller is active.
 * After that check, once the controller is inactive, the listener removes itself from the
 * component and clears the controller's active-listener reference.
 */
package app.draw;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class ActionKeyListener implements KeyListener {
    private final ActionController owner;

    ActionKeyListener(ActionController parent) {
        this.owner = parent;
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        if (owner.isActive() && e.getKeyCode() == ActionController.getActionKey(owner)) {
            owner.trigger();
        }
        if (!owner.isActive()) {
            owner.component.removeKeyListener(this);
            ActionController.setActiveListener(owner, null);
        }
    }
}
