package graph.tree.ui;

/** Access tag of the TreeEventNotifier constructor. */
class TreeModelAccess {
}
