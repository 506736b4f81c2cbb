/*
 * Charges a bend weight on transitions out of a vertex that has bend nodes, when a bend lies in
 * the layout bounds or the start segment does not clear it. begin reads the weight and layout
 * bounds for each tracking context. apply loads the vertex's bend list into a field and skips the
 * work when the weight is not positive or the list is empty. penalty then prices each transition
 * by its type from that stored list.
 */
package h.d.v.spacing;

class BendPenalty extends Penalty {

  private double bendCost;
  private boolean hasBendCost;

  private diagram.geom.Rectangle2 nodeBox;
  private java.util.List bends;

  protected void reset() {
    super.reset();
    bends = null;
    nodeBox = null;
  }

  protected void begin(TrackingContext context) {
    super.begin(context);
    bendCost = context.getConfig().getWeights().getBendWeight();
    // A zero or negative weight switches the penalty off in apply.
    hasBendCost = bendCost > 0;
    nodeBox = context.getLayout().getBounds();
  }

  void apply(PathNode node, Vertex cluster, Span[] ranges,
             Transition[] transitions, double[] costs, double[] horizon)
  {
    // Returning here leaves costs untouched and only traces a zero.
    if (!hasBendCost) {
      trace("punish bends in node to edge distance", 0, false);
      return;
    }
    bends = bendsOf(node.getVertex());
    if (bends.isEmpty()) {
      trace("punish bends in node to edge distance", 0, false);
      return;
    }
    super.apply(node, cluster, ranges, transitions, costs, horizon);
  }

  protected double penalty(PathNode start, final Vertex cluster,
                           Span range, Transition t,
                           double distance)
  {
    double cost = 0;
    byte type = t.getType();
    // Types 4 and 0 are free and type 1 always pays the full weight; type 3 and every other type
    // scan the bends.
    if (type == 4 || type == 0) {
      traceCost("punish bends in node to edge distance", cost, false); return cost;
    }
    if (type == 1) {
      cost = bendCost;
      traceCost("punish bends in node to edge distance", cost, false); return cost;
    }

    if (type == 3) {
      // The weight is charged at most once, e.g. weight 2.5 with three offending bends still costs
      // 2.5.
      for (java.util.Iterator it = bends.iterator(); it.hasNext();) {
        final diagram.graph.Node bendNode = (diagram.graph.Node) it.next();
        if (overlapsNodeBox(bendNode)
            || !crossesSegment(start.getSpan(), start.getSide(), bendNode))
        {
          cost = bendCost;
          break;
        }
      }
      traceCost("punish bends in node to edge distance", cost, false); return cost;
    }

    // Unlike type 3, a bend the start segment does not cross is still excused when violatesBend
    // holds for the transition.
    for (java.util.Iterator it = bends.iterator(); it.hasNext();) {
      final diagram.graph.Node bendNode = (diagram.graph.Node) it.next();
      if (overlapsNodeBox(bendNode)
          || !(crossesSegment(start.getSpan(), start.getSide(), bendNode)
              || violatesBend(t, bendNode)))
      {
        cost = bendCost;
        break;
      }
    }
    traceCost("punish bends in node to edge distance", cost, false); return cost;
  }

  /**
   * True when the bend's face on the given side lies at or beyond the start span and their extents
   * overlap.
   */
  private boolean crossesSegment(Span span, diagram.layout.Side side, diagram.graph.Node bendNode) {
    final Span bendSegment = nodeSegment(bendNode, side, true);
    return isBeyond(bendSegment, span, side)
      && span.overlaps(bendSegment);
  }

  private boolean isBeyond(Span span, Span bendSegment, diagram.layout.Side side) {
    // For TOP and LEFT, beyond means a larger position, otherwise a smaller one; the 1e-06 slack
    // makes equal positions count, e.g. 10 against 10.
    if ((side == diagram.layout.Side.TOP) || (side == diagram.layout.Side.LEFT))
      return span.getPosition() > bendSegment.getPosition() - 1e-06;
    else
      return span.getPosition() < bendSegment.getPosition() + 1e-06;
  }

  private boolean violatesBend(Transition end, diagram.graph.Node bendNode) {
    diagram.layout.Side endSide = end.getSide();
    Span bendSegment = nodeSegment(bendNode, endSide, false);
    // The transition's own side is checked first, and a match within 1e-06 counts as a violation;
    // otherwise the other side decides.
    if (isBeyond(end.getSpan(), bendSegment, endSide)) {
      return false;
    }
    if (end.getSpan().coincides(bendSegment, 1e-06))
      return true;
    endSide = end.getOtherSide();
    bendSegment = nodeSegment(bendNode, endSide, false);
    return isBeyond(end.getOtherSpan(), bendSegment,
                    endSide);
  }

  private Span nodeSegment(diagram.graph.Node bendNode, diagram.layout.Side side, boolean both)
  {
    final diagram.layout.NodeBox box = layout().getGraph().getNodeBox(bendNode);
    // With both set, TOP and LEFT take the box's near edge and BOTTOM and the east case its far
    // edge; clearing it swaps them.
    if (side.equals(diagram.layout.Side.TOP)) {
      return new Span(box.x(), box.x() + box.width(),
                        box.y() + (both ? 0 : box.height()), true);
    } else if (side.equals(diagram.layout.Side.BOTTOM)) {
      return new Span(box.x(), box.x() + box.width(),
                        box.y() + (both
                                     ? box.height() : 0), true);
    } else if (side.equals(diagram.layout.Side.LEFT)) {
      return new Span(box.y(), box.y() + box.height(),
                        box.x() + (both ? 0 : box.width()), false);
    } else {
      // for SIDE_EAST
      return new Span(box.y(), box.y() + box.height(),
                        box.x() + (both ? box.width() : 0), false);
    }
  }

  private boolean overlapsNodeBox(diagram.graph.Node bendNode) {
    return containsNodeBox(nodeBox, bendNode);
  }

  private boolean containsNodeBox(diagram.geom.Rectangle2 bounds, diagram.graph.Node node) {
    diagram.geom.Rectangle2 nodeBounds = layout().getGraph().getBounds(node);
    // The bounds grow by 1e-06 on each side, so contact within that tolerance still counts as
    // intersecting.
    diagram.geom.Rectangle2 r2 = new diagram.geom.Rectangle2(
            (nodeBounds.getX() - 1e-06),
            (nodeBounds.getY() - 1e-06),
            (nodeBounds.getWidth() + 2e-06),
            (nodeBounds.getHeight() + 2e-06));
    return r2.intersects(bounds);
  }

  private static java.util.List bendsOf(Vertex cluster) {
    return (java.util.List) cluster.getAttribute(AllowedKey.BEND_NODES);
  }
}
