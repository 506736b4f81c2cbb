/*
 * Computes a cost term that charges for label crossings between vertices. prepare reads the label
 * weight and turns the term on only when that weight is positive. evaluate computes one penalty
 * from the candidate vertex's weight list and fills the whole cost array with it when positive.
 * heuristicCost estimates the weight times the crossing count for unvisited vertices, but only
 * when the weight meets both thresholds of the weights.
 */
package h.d.v.spacing;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class LabelCrossingPenalty extends Flags {

  private double weight;
  private boolean active;

  protected void prepare(TrackingContext bt) {
    super.prepare(bt);
    weight = context().getCostModel().getWeights().getLabelWeight();
    active = weight > 0;
  }

  void evaluate(
      PathNode pn,
      Vertex vertex,
      Span[] spans,
      Transition[] trans,
      double[] costs,
      double[] vals) {
    // The same penalty applies to every entry, so the costs array is overwritten as a whole.
    double pen = crossingPenalty(vertex, pn.getVertex());
    note("punish node label crossing", pen, false);
    if (pen > 0) {
      Arrays.fill(costs, pen);
    }
  }

  protected double heuristicCost(PathNode pn) {
    TrackingContext bt = context();
    LabelIndex lst = bt.getLabelIndex();
    double cost = 0;
    if (!context().isVisited(pn.getVertex())
        && lst.hasCrossing(pn.getVertex())) {
      Weights g = bt.getCostModel().getWeights();
      // The weight must be at least both the minimum and the maximum threshold.
      if (weight >= g.getMinThreshold()
          && weight >= g.getMaxThreshold()) {
        int cnt = lst.crossingCount(pn.getVertex());
        cost = weight * cnt;
      }
    }
    if (cost > 0) {
      record("HEUR node label crossing penalty", cost, true);
    }
    return cost;
  }

  /**
   * Returns 0 when the term is inactive, when the vertex has no weights, when both vertices carry
   * the same labels, or when the label index overlaps the vertex's labels. Otherwise it returns
   * the sum of the weights times the label weight. For example, weights 0.5 and 1.0 with a weight
   * of 2 give 3.0.
   */
  private double crossingPenalty(Vertex vertex, Vertex target) {
    if (!active) {
      return 0;
    }
    List ws = (List)vertex.getAttribute(AllowedKey.WEIGHTS);
    if (ws == null || ws.size() == 0) {
      return 0;
    }
    List ll0 =
      (List)
        vertex.getAttribute(AllowedKey.LABELS);
    List ll1 =
      (List)
        target.getAttribute(AllowedKey.LABELS);
    if (ll0 != null && ll1 != null) {
      if (sameLabels(ll0, ll1)) {
        return 0;
      }
    }
    LabelIndex lst = context().getLabelIndex();
    if (lst.overlapsAny(ll0)) {
      return 0;
    }
    double val = 0;
    for (Iterator i = ws.iterator(); i.hasNext(); ) {
      val += ((Double)i.next()).doubleValue() * weight;
    }
    return val;
  }

  /**
   * After the size check it compares the lists as sets, so [a, a] and [a, b] count as equal.
   */
  private static boolean sameLabels(List ll0, List ll1) {
    if (ll0.size() != ll1.size()) {
      return false;
    }
    HashSet h0 = new HashSet(ll0);
    HashSet h1 = new HashSet(ll1);
    boolean g = true;
    for (Iterator i = h0.iterator(); i.hasNext(); ) {
      g &= h1.contains(i.next());
      if (!g)
        break;
    }
    return g;
  }
}
