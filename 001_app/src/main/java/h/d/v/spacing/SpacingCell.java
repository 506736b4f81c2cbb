/*
 * Adds per-cell state to a graph node: a numeric limit, ready and done flags, and a linked
 * SpacingNode. The state is read and written only through static accessors. Each setter returns
 * the value it has just stored, so a call can sit inside an expression.
 */
package h.d.v.spacing;

class SpacingCell extends graph.base.Node
{
    /**
     * Defaults to the largest double, so getLimit returns Double.MAX_VALUE for a cell whose limit
     * was never set.
     */
    private double   limit = Double.MAX_VALUE;
    private boolean  ready;
    private boolean  done;
    private SpacingNode node;

    SpacingCell( graph.base.GraphModel model )
    {
        super(model);
    }

    static SpacingNode getNode( SpacingCell node )
    {
        return node.node;
    }

    static SpacingNode setNode( SpacingCell node, SpacingNode cluster )
    {
        return node.node = cluster;
    }

    static double setLimit( SpacingCell from, double limit )
    {
        return from.limit = limit;
    }

    static boolean setDone( SpacingCell to, boolean done )
    {
        return to.done = done;
    }

    static double getLimit( SpacingCell clusterNode )
    {
        return clusterNode.limit;
    }

    static boolean isReady( SpacingCell cell )
    {
        return cell.ready;
    }

    static boolean setReady( SpacingCell cell, boolean ready )
    {
        return cell.ready = ready;
    }

    static boolean isDone( SpacingCell cell )
    {
        return cell.done;
    }
}
