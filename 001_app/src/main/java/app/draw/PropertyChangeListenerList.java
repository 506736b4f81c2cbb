package app.draw;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * Dieser Listener leitet PropertyChangeEvents an alle enthaltenen
 * Listener weiter.
 */
final class PropertyChangeListenerList
extends ArrayList
implements PropertyChangeListener {
    /**
     * Redispatches the property changed event to every listener in this list.
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        // size() is read on every pass, so listeners added during dispatch also receive this
        // event.
        for (int i=0; i < size(); i++) {
            ((PropertyChangeListener) get(i))
            .propertyChange(evt);
        }
    }
}
