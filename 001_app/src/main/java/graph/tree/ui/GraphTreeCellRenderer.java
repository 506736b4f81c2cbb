package graph.tree.ui;

import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders graphs and nodes of the tree by their names. */
public class GraphTreeCellRenderer extends DefaultTreeCellRenderer {
}
