/*
 * The constructor classifies the node as a group, as having a child graph, or as neither, and
 * saves the child graph in the middle case. Each undo classifies the node again, saving its
 * current child graph, then acts on the previous state: it restores the recorded child graph,
 * removes the node, or ungroups it. redo simply runs undo.
 */
package app.draw;

import graph.tree.ui.GraphSearch;

// Undo and redo swap the node's current state with the recorded one.
class NodeStateCommand extends Command {
    app.base.GraphModel savedData;
    app.base.Node node;
    final static byte STATE_NONE = 0, STATE_NODE = 1, STATE_GROUP = 2;
    byte state;
    private final GraphSearch helper;

    public NodeStateCommand(app.base.Node n, GraphSearch h) {
        this.node = n;
        this.helper = h;
        refreshState();
        if (state == STATE_NODE) {
            savedData = helper.getChildGraph(n);
        }
    }

    void refreshState() {
        // Grouping is checked first, so a group node that also has a child graph counts as a
        // group.
        if (helper.isGroupNode(node)) {
            state = STATE_GROUP;
        } else if (helper.hasChildGraph(node)) {
            state = STATE_NODE;
        } else {
            state = STATE_NONE;
        }
    }

    public void undo() {
        // The previous state and graph are captured before refreshState and the saving step
        // overwrite them.
        byte scCopy = state;
        app.base.GraphModel recorded = savedData;
        refreshState();
        if (state == STATE_NODE) {
            savedData = helper.getChildGraph(node);
        }

        if (scCopy == STATE_NODE) {
            helper.setChildGraph(node, recorded);
        }
        if (scCopy == STATE_NONE) {
            helper.removeNode(node);
        }
        if (scCopy == STATE_GROUP) {
            helper.ungroupNode(node);
        }
    }

    public void redo() {
        undo();
    }
}
