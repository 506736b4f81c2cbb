/*
 * Forwards AWT container events to the ComponentContainer given at construction, passing the
 * event's child component to onChildAdded when a child is added and to onChildRemoved when one is
 * removed.
 */
package app.draw;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

final class ChildChangeListener implements ContainerListener
{
    /**
     * Receives both kinds of child change; it is set once in the constructor and never replaced.
     */
    private final ComponentContainer container;

    ChildChangeListener(ComponentContainer container)
    {
        this.container = container;
    }

    public void componentRemoved(ContainerEvent event)
    {
        Component child = event.getChild();
        container.onChildRemoved(child);
    }

    public void componentAdded(ContainerEvent event)
    {
        Component child = event.getChild();
        container.onChildAdded(child);
    }
}
