/*
 * Prices edge label crossings for the path search. begin must run first, since it sets the weight
 * and enabled flag that the other methods read. apply writes one cost into every transition slot
 * unless the target's labels are exempt, cost gives the plain weighted sum for a path node, and
 * heuristic estimates from the label count.
 */
package h.d.v.spacing;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class LabelCrossingPenalty2 extends Penalty {
  private double weight;
  private boolean enabled;

  protected void begin(TrackingContext context) {
    super.begin(context);
    weight = context().getConfig().getWeights().getLabelWeight();
    enabled = weight > 0;
  }

  protected double cost(PathNode pathNode) {

    final double cost;

    if (!enabled) {
      cost = 0;
    } else {
      Vertex cluster = pathNode.getVertex();
      java.util.List t =
              (java.util.List) cluster.getAttribute(AllowedKey.LABEL_WEIGHTS);
      if (t != null && t.size() != 0) {
        double sum = 0;
        for (java.util.Iterator it = t.iterator(); it.hasNext();) {
          final Double labelWeight = (Double) it.next();
          // Each stored label weight is scaled by the configured weight, e.g. weights 0.5 and 1.5
          // with weight 2 give 4.
          sum += labelWeight.doubleValue() * weight;
        }
        cost = sum;
      } else {
        cost = 0;
      }
    }
    return cost;
  }

  void apply(PathNode start, Vertex cluster, Span[] ranges,
             Transition[] transitions, double[] costs, double[] horizon)
  {
    double cost = labelCrossingCost(cluster, start.getVertex());


    trace("punish edge label crossing", cost, false);
    if (cost > 0) {
      // Every slot is overwritten with the same cost, not added to; a zero cost leaves the array
      // as it was.
      Arrays.fill(costs, cost);
    }
  }


  protected double heuristic(PathNode pathNode) {
    final TrackingContext context = context();
    final LabelMap labels = context.getLabels();
    final double cost;
    if (context().isHandled(pathNode.getVertex())
        || !labels.contains(pathNode.getVertex()))
    {
      cost = 0;
    } else {
      final Weights weights = context.getConfig().getWeights();
      // Counts only when the weight reaches both configured minimums, e.g. 3 labels at weight 2
      // estimate 6.
      if (weight >= weights.getMinLabelWeight()
          && weight >= weights.getMinEdgeWeight())
      {
        int num_labels = labels.countLabels(pathNode.getVertex());
        cost = num_labels * weight;
      } else {
        cost = 0;
      }
    }
    if (cost > 0) {
      traceCost("HEUR edge label crossing penalty", cost, true);
    }
    return cost;
  }

  // label crossing cost of node, reached from node2
  private double labelCrossingCost(final Vertex node, final Vertex node2)
  {
    if (!enabled) {
      return 0;
    }
    java.util.List t = (java.util.List) node.getAttribute(AllowedKey.LABEL_WEIGHTS);
    if (t == null || t.size() == 0) {
      return 0;
    }
    java.util.List labels = (java.util.List) node.getAttribute(AllowedKey.LABELS);
    java.util.List labels2 =
            (java.util.List) node2.getAttribute(AllowedKey.LABELS);
    // Moving between vertices with the same label set costs nothing.
    if (labels != null && labels2 != null && sameElements(labels, labels2))
    {
      return 0;
    }
    if (context().getLabels().isHidden(labels)) {
      return 0;
    }

    ScoredSegment current = context().getSegments().getCurrent();

    if (labels != null
        && labels.size() == 1
        && current.getItem() instanceof LabelDummy)
    {
      LabelDummy dummy = (LabelDummy) current.getItem();
      // Identity comparison: the lone label must be the very object the current dummy carries.
      if (labels.get(0) == dummy.getLabel()) {
        return 0;
      }
    }

    if (allLabelsInSameGroup(labels)) {
      return 0;
    }

    double sum = 0;

    for (java.util.Iterator it = t.iterator(); it.hasNext();) {
      final Double labelWeight = (Double) it.next();
      sum += labelWeight.doubleValue() * weight;
    }
    return sum;
  }

  private boolean allLabelsInSameGroup(java.util.List labels) {
    LandmarkIndex landmarks = layout().getLandmarks();
    diagram.layout.Graph graph = layout().getGraph();
    diagram.graph.Edge edge = context().getEdge();
    Object edge2 = landmarks.locate(edge);
    // An edge with no landmark, or one that locates to itself, never exempts labels; nor does a
    // vertex without labels.
    if (edge2 == null || edge2 == edge || labels == null) {
      return false;
    }
    // Every entry must be a label whose node locates to the edge's landmark; an empty list passes.
    for (Iterator it = labels.iterator(); it.hasNext();) {
      Object o = (Object) it.next();
      if (o instanceof diagram.layout.Label) {
        diagram.layout.Label label = (diagram.layout.Label) o;
        if (landmarks.locate(graph.nodeOf(label)) != edge2) {
          return false;
        }
      } else {
        return false;
      }
    }
    return true;
  }

  private static boolean sameElements(java.util.List labels1,
                                      java.util.List labels2)
  {

    // Sizes must match, then each distinct element of the first must appear in the second; repeat
    // counts are not compared.
    if (labels1.size() != labels2.size()) {
      return false;
    }
    Set set1 = new HashSet(labels1);
    Set set2 = new HashSet(labels2);

    for (Iterator it = set1.iterator(); it.hasNext();) {
      Object o = (Object) it.next();
      if (!set2.contains(o)) {
        return false;
      }
    }
    return true;
  }
}
