/*
 * Exposes a GraphView's node selection as a boolean value: reads go to isSelected, writes to
 * setSelected, and an object that is not a Node throws ClassCastException.
 */
package app.draw;

import app.graph.Node;
import app.model.ValueAdapter;

final class SelectionValueAdapter extends ValueAdapter {
    private GraphView view;
    
    SelectionValueAdapter(GraphView view) {
        this.view = view;
    }

    public void setSelected(Object obj, boolean isSelected) {
        view.setSelected((Node)obj, isSelected);
    }

    public boolean getBool(Object obj) {
        return view.isSelected((Node)obj);
    }
}
