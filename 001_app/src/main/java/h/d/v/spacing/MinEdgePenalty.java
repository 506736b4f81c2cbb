/*
 * Charges edgeWeight for each span that a vertex's reachability reports as not reachable, giving a
 * cost term for the path search. It is active only when edgeWeight is positive and either the
 * crossing weight is positive or a spacing limiter is configured. evaluate fills per-span arrays
 * from the node's vertex, the target vertex, ancestor transitions and the search rules, then
 * resets counter. computeCost reads those arrays by counter, so it must run once per span, in span
 * order, after each evaluate. heuristicCost builds per-node label maps and path span lists that
 * evaluate reads later, and clearCaches wipes them.
 */
package h.d.v.spacing;

import h.r.EdgeCursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

class MinEdgePenalty extends Flags {

  private double edgeWeight;
  /**
   * Holds one reachability cost, for the side span of the node's own vertex.
   */
  private double[] rootDist;
  private double[] diffDist;
  private double[] rightDist;
  private boolean[] covered;
  /**
   * Index of the next span for computeCost; evaluate resets it to 0.
   */
  private int counter;
  private double[] leftDist;
  private ArrayList candidates;
  private int[] candidateIdx;
  private double[] edgeSums;
  private double[] tmpDist;
  /**
   * When false, evaluate skips label lists and heuristicCost does no bookkeeping.
   */
  private boolean enabled = true;
  private boolean active;
  private Span[] edges;
  private ArrayList edgeList;
  /**
   * Span arrays indexed by their length, reused by ensureSegments.
   */
  private ArrayList cache;

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean aFlag) {
    enabled = aFlag;
  }

  protected void initialize(Setup setup) {
    super.initialize(setup);
    // These hold 15 entries at first (edgeSums and tmpDist one more, for the node's own span).
    // evaluate grows them when there are more spans.
    leftDist = new double[15];
    rootDist = new double[1];
    diffDist = new double[15];
    rightDist = new double[15];
    covered = new boolean[15];
    edges = new Span[1];
    edgeList = new ArrayList(15);
    candidates = new ArrayList(15);
    candidateIdx = new int[15];
    edgeSums = new double[16];
    tmpDist = new double[16];
    cache = new ArrayList(15);
  }

  protected void prepare(TrackingContext bt) {
    super.prepare(bt);
    CostModel costModel = bt.getCostModel();
    edgeWeight = costModel.getWeights().getEdgeWeight();
    boolean sprpres = setup().getConfig().getSpacingLimiter() != null;
    active =
      edgeWeight > 0
        && (costModel.getCrossingWeight() > 0 || sprpres);
  }

  protected void reset() {
    super.reset();
    leftDist = null;
    rootDist = null;
    diffDist = null;
    rightDist = null;
    covered = null;
    edges = null;
    edgeList = null;
    candidates = null;
    candidateIdx = null;
    edgeSums = null;
    tmpDist = null;
    cache = null;
  }

  void evaluate(
      PathNode pn,
      Vertex trg,
      Span[] srcs,
      Transition[] dst,
      double[] src,
      double[] vals) {
    if (!active || pn.getLink() == null) {
      note("min edge dist penalty", 0, false);
      return;
    }
    // Grows to the larger of the old length plus 10 and the span count. From 15 slots, 20 spans
    // give 25 and 40 spans give 40. New arrays start false, so only a reused covered array needs
    // clearing.
    if (diffDist.length < srcs.length) {
      int len = Math.max(diffDist.length + 10, srcs.length);
      diffDist = new double[len];
      rightDist = new double[len];
      covered = new boolean[len];
      leftDist = new double[len];
      candidates = new ArrayList(len);
      candidateIdx = new int[len];
      edgeSums = new double[len + 1];
      tmpDist = new double[len + 1];
    } else {
      Arrays.fill(covered, false);
    }
    List tmp = null;
    List clt = null;
    // Label lists come from the owner's map that heuristicCost set up, for the node's vertex and
    // for the target.
    if (enabled && pn.labelOwner != null) {
      tmp =
        (List)
          pn.labelOwner.labelMap.get(pn.getVertex());
      clt =
        (List)
          pn.labelOwner.labelMap.get(trg);
    }
    Vertex trv = pn.getVertex();
    // The first transition's kind picks which arrays to fill, while computeCost switches on each
    // span's own transition kind.
    byte byt = dst[0].getKind();
    markCovered(pn, trg, srcs, dst, covered);
    if (byt == 0 || byt == 1) {
      accumulateDistances(pn, srcs, dst, covered, leftDist);
    }
    if (byt != 2) {
      edges[0] = segmentFor(trv, srcs[0].isOpen());
      fillDistances(trv, edges, tmp, null, rootDist);
    }
    // For kind 3, the node's own span is appended to a copy of the label list held in the reused
    // edgeList.
    if (byt == 3) {
      edgeList.clear();
      if (tmp != null) {
        edgeList.addAll(tmp);
      }
      edgeList.add(pn.getSpan());
      tmp = edgeList;
    }
    fillDistances(trv, srcs, tmp, covered, diffDist);
    fillDistances(trg, srcs, clt, covered, rightDist);
    counter = 0;
    super.evaluate(pn, trg, srcs, dst, src, vals);
  }

  /**
   * With no rules, every flag stays false. The first pass runs only for non-terminal nodes and
   * touches kind-0 transitions. The second pass ORs in the flag for every span. A span is covered
   * when its filtered path list is non-empty.
   */
  private void markCovered(
      PathNode pn,
      Vertex trg,
      Span[] srcs,
      Transition[] dst,
      boolean[] coverd) {
    Constraints clt =
      context().getSearchState().getRules();
    if (clt == null) return;
    if (!pn.isTerminal()
        && clt.allowed(true).size() > 0) {
      for (int i = 0; i < srcs.length; ++i) {
        if (dst[i].getKind() == 0) {
          List lst =
            clt.filter(
              clt.pathsFor(
                pn.getVertex(), trg, srcs[i], true));
          coverd[i] = lst.size() > 0;
        }
      }
    }
    if (clt.allowed(false).size() > 0) {
      for (int i = 0; i < srcs.length; ++i) {
        List lst =
          clt.filter(
            clt.pathsFor(
              pn.getVertex(), trg, srcs[i], false));
        coverd[i] |= lst.size() > 0;
      }
    }
  }

  /**
   * Candidates are uncovered kind-0 spans shorter than the node's span, and candidateIdx keeps
   * their original positions. The node's own span goes in the last slot of itm so that each step
   * can subtract its distance.
   */
  private void accumulateDistances(
      PathNode pn,
      Span[] srcs,
      Transition[] dst,
      boolean[] coverd,
      double[] dist) {
    candidates.clear();
    Arrays.fill(dist, 0);
    double dlt = pn.getSpan().length();
    for (int i = 0; i < srcs.length; ++i) {
      if (dst[i].getKind() == 0
          && dlt > srcs[i].length()) {
        if (coverd[i]) {
          continue;
        }
        candidateIdx[candidates.size()] = i;
        candidates.add(srcs[i]);
      }
    }
    if (candidates.isEmpty()) {
      return;
    }
    int num = candidates.size();
    int rec = num + 1;
    Arrays.fill(edgeSums, 0);
    Span[] itm = ensureSegments(rec);
    for (int i = 0; i < num; ++i) {
      itm[i] = (Span)candidates.get(i);
    }
    itm[num] = pn.getSpan();
    PathNode ppn = pn;
    // Walk up the chain of consecutive kind-0 transitions
    for (Transition trz =
          ppn.getTransition();
        trz != null;
        ppn = ppn.getParent(), trz =
        ppn.getTransition()) {
      // Each ancestor adds a candidate's distance minus the own span's distance. For example, a
      // candidate that is unreachable while the own span is reachable adds edgeWeight, and both
      // unreachable add 0.
      Arrays.fill(tmpDist, 0);
      fillDistances(
        trz.getVertex(), itm, ppn.pathSpans, null, tmpDist);
      double psm = tmpDist[num];
      for (int j = 0; j < rec; ++j) {
        edgeSums[j] =
          edgeSums[j] - psm + tmpDist[j];
      }
      // The first non-kind-0 transition is still counted before the walk stops.
      if (trz.getKind() != 0) {
        break;
      }
    }
    for (int i = 0; i < num; ++i) {
      dist[candidateIdx[i]] = edgeSums[i];
    }
  }

  protected double computeCost(
      PathNode pn,
      Vertex trg,
      Span sps,
      Transition trs,
      double chk) {
    int i = counter;
    double grt = rightDist[counter];
    ++counter;
    // A right-side cost above the passed edge cost is returned alone, without the per-kind
    // additions.
    if (grt > chk) {
      record("min edge dist penalty", grt, false);
      return grt;
    }
    switch (trs.getKind()) {
      case 0:
        grt += leftDist[i];
        break;
      case 1:
      case 3:
        // Example: rightDist 0, diffDist edgeWeight and rootDist 0 give edgeWeight for kinds 1 and
        // 3.
        grt = grt + diffDist[i] + rootDist[0];
        break;
      case 2:
        grt += diffDist[i];
        break;
      default:
        break;
    }
    record("min edge dist penalty", grt, false);
    return grt;
  }

  /**
   * trg needs at least srcs.length slots. The label list is passed on only when it is non-empty.
   */
  protected void fillDistances(
      Vertex tnd,
      Span[] srcs,
      List ign,
      boolean[] covd,
      double[] trg) {
    Reachability lnk = tnd.getReachability();
    boolean[] trf;
    if ((ign != null) && !ign.isEmpty()) {
      trf = lnk.reachable(srcs, covd, ign);
    } else {
      trf = lnk.reachable(srcs, covd);
    }
    for (int i = 0; i < srcs.length; ++i) {
      trg[i] = trf[i] ? 0 : edgeWeight;
    }
  }

  /**
   * Always returns 0. Its work is to set the owner, the label map and the path spans used by
   * evaluate. Kinds 0 and 1 inherit the parent's owner. Other kinds make the node its own owner,
   * copying the previous owner's map and adding each intermediate node's path spans.
   */
  protected double heuristicCost(PathNode tn) {
    if (!active || !enabled || tn.getTransition() == null)
      return 0;
    byte kind = tn.getTransition().getKind();
    if (kind == 0 || kind == 1) {
      tn.labelOwner = tn.getParent().labelOwner;
      tn.pathSpans =
        buildEdgeList(
          tn.getTransition(), tn.labelOwner);
      return 0;
    }
    PathNode owner = tn.getParent().labelOwner;
    tn.labelMap =
      owner != null
        ? new HashMap(owner.labelMap)
        : new HashMap();
    tn.labelOwner = tn;
    PathNode drt = tn.getParent();
    while (drt != owner) {
      Transition trs = drt.getTransition();
      if (trs == null)
        break;
      tn.labelMap.put(
        drt.getTransition().getVertex(), drt.pathSpans);
      drt = drt.getParent();
    }
    tn.pathSpans =
      buildEdgeList(tn.getTransition(), owner);
    tn.labelMap.put(
      tn.getTransition().getVertex(), tn.pathSpans);
    return 0;
  }

  /**
   * Copies the owner's list for the transition vertex, then adds the source span. Kinds other than
   * 0 also add the transition span, and kinds other than 0 and 2 add the vertex side span too.
   */
  private ArrayList buildEdgeList(
      Transition trs, PathNode lnk) {
    byte kind = trs.getKind();
    ArrayList lst = null;
    if (lnk != null) {
      lst =
        (ArrayList)
          lnk.labelMap.get(trs.getVertex());
    }
    int size = lst != null ? lst.size() : 0;
    int extra = kind == 0 ? 1 : 3;
    ArrayList trf = new ArrayList(size + extra);
    if (lst != null) for (int i = 0; i < lst.size(); ++i) {
      trf.add(lst.get(i));
    }
    trf.add(trs.getSource());
    if (kind != 0) {
      trf.add(trs.getSpan());
      if (kind != 2) {
        trf.add(
          segmentFor(
            trs.getVertex(), trs.getSource().isOpen()));
      }
    }
    return trf;
  }

  /**
   * Advances the cursor from its current position to the end and clears the three cache fields on
   * every node of each edge's path.
   */
  protected void clearCaches(TrackingContext bt) {
    EdgeCursor crs = bt.getCursor();
    while (crs.isValid()) {
      DpPath pas = bt.getPathTable().pathOf(crs.getEdge());
      if (pas != null) {
        ArrayList lst = pas.segmentList();
        for (int i = 0; i < lst.size(); ++i) {
          PathNode tn = (PathNode)lst.get(i);
          tn.labelMap = null;
          tn.pathSpans = null;
          tn.labelOwner = null;
        }
      }
      crs.next();
    }
  }

  private Span segmentFor(Vertex cd, boolean opp) {
    return cd.spanOf(opp ? Side.NEAR : Side.RIGHT);
  }

  /**
   * Returned arrays are shared between calls and keep earlier contents, so callers must write
   * every slot they read.
   */
  private Span[] ensureSegments(int dim) {
    while (cache.size() <= dim) {
      cache.add(
        null);
    }
    Span[] arr =
      (Span[])cache.get(dim);
    if (arr == null) {
      arr = new Span[dim];
      cache.set(dim, arr);
    }
    return arr;
  }

  /**
   * Returns 0 when the node's span is reachable from its vertex, edgeWeight when it is not, and 0
   * when the term is inactive.
   */
  protected double singleCost(PathNode pn) {
    if (!active)
      return 0;
    Span[] srcs = { pn.getSpan()};
    double[] trg = new double[1];
    fillDistances(pn.getVertex(), srcs, null, null, trg);
    return trg[0];
  }

}
