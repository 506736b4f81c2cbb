package graph.tree.ui;

/** Access tag of the TreeSelectionSync constructor. */
class SelectionModelAccess {
}
