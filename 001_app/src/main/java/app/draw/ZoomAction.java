/*
 * Swing action that doubles the controller's current zoom each time it fires, so a zoom of 1.5
 * becomes 3.0.
 */
package app.draw;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomAction extends AbstractAction {
    private final ViewController controller;

    ZoomAction(ViewController controller, String name) {
        super(name);
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        controller.setZoom(controller.getZoom()*2);
    }
}
