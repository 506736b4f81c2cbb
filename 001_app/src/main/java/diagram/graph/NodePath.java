package diagram.graph;

import java.util.ArrayList;

/**
 * Nodes in the order a walk reached them.
 */
public class NodePath extends ArrayList<Node> {
}
