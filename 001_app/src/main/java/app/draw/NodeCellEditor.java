package app.draw;

import javax.swing.CellEditor;
import javax.swing.JComponent;

/**
 * A cell editor that supplies its editing component for a given node and value.
 */
public interface NodeCellEditor extends CellEditor {
    /**
     * Returns the component used to edit the given value of a node.
     */
    JComponent getNodeCellEditorComponent(EditorHost panel, GraphItem node, Object value, boolean isSelected);
}
