/*
 * On each property change it dereferences the change manager, the view and the object, and passes
 * them with the event's new value, cast to String, to handlePropertyChange. A new value that is
 * not a String makes the cast throw. Nothing happens once the view or object has been collected,
 * while a collected manager only changes how the value is applied.
 */
package app.draw;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

// Holds its targets weakly so that registering it keeps none of them alive.
class WeakPropertyListener implements PropertyChangeListener {

    WeakPropertyListener(ChangeManager manager, GraphView v, GraphObject obj) {
        this.manager = new WeakReference(manager);
        this.undoManager = new WeakReference(v);
        this.target = new WeakReference(obj);
    }

    private final WeakReference manager;
    private final WeakReference undoManager;
    private final WeakReference target;

    public void propertyChange(PropertyChangeEvent evt) {
        handlePropertyChange((ChangeManager) manager.get(),
                (GraphView) undoManager.get(),
                (GraphObject) target.get(),
                (String) evt.getNewValue());
    }

    private static void handlePropertyChange(ChangeManager manager,
                                             GraphView v, GraphObject obj, String newValue) {
        if (v != null && obj != null) {
            // The batch opens before the path command runs and closes in finally, so the command
            // and the value change share one batch even if applying throws.
            v.beginBatch();
            try {
                if (obj instanceof TextLabel) {
                    v.execute(new app.base.NodePath(((TextLabel) obj).getNode()).createCommand());
                } else if (obj instanceof EdgeLabel) {
                    v.execute(new app.base.EdgeLabelPath(((EdgeLabel) obj).getEdge()).createCommand());
                }
                if (manager == null) {
                    // Without a manager, the object applies the value itself; otherwise the
                    // manager applies it.
                    obj.applyProperty(newValue);
                } else {
                    manager.applyChange(obj, newValue);
                }
            } finally {
                v.endBatch();
            }
        }
    }

}
