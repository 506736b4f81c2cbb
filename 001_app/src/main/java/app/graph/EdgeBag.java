package app.graph;

import java.util.ArrayList;

/**
 * A collection of edges in the order they were added.
 */
public class EdgeBag extends ArrayList<Edge> {
}
