package h.d.v.spacing;

import h.a.Bounds;
import h.d.SideFlags;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cost term for the distance from a path's span to the target segments, divided by the node count
 * and multiplied by the weight scale.
 */
class DistancePenalty extends Flags {

  private ArrayList segments;
  private SpacingLimiter penalty;
  private double distancePenalty;
  private double scale;

  protected void reset() {
    super.reset();
    segments = null;
    penalty = null;
  }

  protected void initialize(Setup setup) {
    super.initialize(setup);
    penalty = setup.getConfig().getSpacingLimiter();
    segments = new ArrayList();
  }

  protected void prepare(TrackingContext bt) {
    super.prepare(bt);
    scale = bt.getCostModel().getWeights().getScale();
    collectSegments(bt, segments);
  }

  /**
   * Clears dst first, then fills it with target spans taken from the rule side flags. A flag with
   * bounds becomes a zero-length span at its upper bound when open, otherwise at its lower bound.
   */
  static void collectSegments(TrackingContext bt, ArrayList dst) {
    CostModel bz = bt.getCostModel();
    double br = bz.getBaseCost();
    // Ends are trimmed only when both the minimum gap and the base cost are positive.
    boolean clipped = bz.getWeights().getMinGap() > 0 && br > 0;
    Vertex tn = bt.getVertex();
    SearchState st = bt.getSearchState();
    dst.clear();
    Constraints rules = st.getRules();
    List lst = rules != null ? rules.sideFlags(false) : null;
    if (lst != null && !lst.isEmpty()) {
      for (Iterator i = lst.iterator(); i.hasNext(); ) {
        SideFlags flg = (SideFlags) i.next();
        // A code with all side bits set drops every collected segment
        if (flg.getCode() == 255) {
          dst.clear();
          break;
        }
        Span jt = tn.spanOf(categoryOf(flg));
        if (flg.hasBounds()) {
          Bounds bd = rules.boundsFor(flg, false);
          double tmp = jt.isOpen() ? bd.upper() : bd.lower();
          dst.add(new Span(tmp, tmp, jt.getCost(), jt.isOpen()));
          continue;
        }
        dst.add(adjustSegment(jt, clipped, br));
      }
    }
    // Without usable side restrictions, all four sides are used
    if (dst.isEmpty()) {
      Span near = tn.spanOf(Side.NEAR);
      Span far = tn.spanOf(Side.FAR);
      Span right = tn.spanOf(Side.RIGHT);
      Span left = tn.spanOf(Side.LEFT);
      dst.add(adjustSegment(near, clipped, br));
      dst.add(adjustSegment(far, clipped, br));
      dst.add(adjustSegment(left, clipped, br));
      dst.add(adjustSegment(right, clipped, br));
    }
  }

  /**
   * The bits are tested in a fixed order and the first match wins, so flags 1 and 4 together give
   * NEAR. Returns null when none of bits 1 to 128 is set.
   */
  private static Side categoryOf(SideFlags flg) {
    if (flg.hasFlag(1)) {
      return Side.NEAR;
    }
    if (flg.hasFlag(4)) {
      return Side.LEFT;
    }
    if (flg.hasFlag(8)) {
      return Side.RIGHT;
    }
    if (flg.hasFlag(2)) {
      return Side.FAR;
    }
    if (flg.hasFlag(16)) {
      return Side.FAR;
    }
    if (flg.hasFlag(32)) {
      return Side.NEAR;
    }
    if (flg.hasFlag(64)) {
      return Side.LEFT;
    }
    if (flg.hasFlag(128)) {
      return Side.RIGHT;
    }
    return null;
  }

  /**
   * Trims br from each end only when the span is longer than 2 * br. For example, 0..10 with br 3
   * becomes 3..7, while a span of length 6 is returned unchanged.
   */
  private static Span adjustSegment(
      Span jt, boolean clipped, double br) {
    if (clipped) {
      if (jt.length() > 2 * br) {
        return new Span(
          jt.getLow() + br,
          jt.getHigh() - br,
          jt.getCost(),
          jt.isOpen());
      }
    }
    return jt;
  }

  void evaluate(
      PathNode pn,
      Vertex cd,
      Span[] src,
      Transition[] dst,
      double[] tmp,
      double[] trg) {
    // Without a link, only a zero is noted and the super call is skipped.
    if (pn.getLink() == null) {
      note("distance penalty", 0, false);
      return;
    }
    distancePenalty = 0;
    Span jt;
    // The limiter term counts only when the first transition is of kind 3, and it is doubled.
    if (penalty != null && dst[0].getKind() == 3) {
      jt = segmentFor(pn.getVertex(), src[0].isOpen());
      if (penalty.limits(jt)) {
        distancePenalty += 2 * penalty.penaltyFor(src[0].getCost(), jt);
      }
    }
    super.evaluate(pn, cd, src, dst, tmp, trg);
  }

  protected double computeCost(
      PathNode pn,
      Vertex source,
      Span path,
      Transition tn,
      double edgeCost) {
    Span jt;
    double tmp = distancePenalty;
    if ((jt = findSegment(pn)) != null) {
      tmp += jt.distanceTo(combine(path, jt));
    }
    // For example, 6 with 3 nodes and scale 2 gives 4.
    tmp = (tmp / context().getNodeCount()) * scale;
    record("distance penalty", tmp, false);
    return tmp;
  }

  /**
   * Spans with the same openness are merged. Otherwise the result collapses to one point on path.
   */
  private Span combine(Span path, Span jt) {
    if (path.isOpen() == jt.isOpen()) {
      return mergeSegments(jt, path);
    }
    return fallbackSegment(jt, path);
  }

  /**
   * Walks up the parents until a cached span is found. A derived span is cached on the node, but
   * the node's own span is not.
   */
  private Span findSegment(PathNode pn) {
    Span jt;
    if ((jt = pn.getCachedSpan()) == null) {
      if ((jt = deriveSegment(pn)) != null) {
        pn.setCachedSpan(jt);
      } else {
        jt = pn.getSpan();
      }
    }
    return jt;
  }

  private Span deriveSegment(PathNode pn) {
    PathNode par = pn.getParent();
    Span jt = par != null ? findSegment(par) : null;
    Span cd =
      jt != null
        ? combine(pn.getSpan(), jt)
        : null;
    return cd;
  }

  /**
   * Minimum distance to any collected segment, or 0 when there are none. The scaled value is
   * returned, but the unscaled one is recorded.
   */
  protected double heuristicCost(PathNode pn) {
    double cost = 0;
    if (!segments.isEmpty()) {
      cost = Double.MAX_VALUE;
      double tmp;
      Span jt;
      jt = findSegment(pn);
      for (Iterator i = segments.iterator(); i.hasNext(); ) {
        if ((tmp = jt.distanceTo((Span)i.next())) < cost) {
          cost = tmp;
        }
      }
    }
    double result = cost / context().getNodeCount() * scale;
    record("HEUR distance penalty", cost / context().getNodeCount(), true);
    return result;
  }

  /**
   * A zero-length dst projects to a point on src. Disjoint spans use the dst end facing src.
   * Overlaps keep the intersection, clipped by the limiter when one exists.
   */
  private Span mergeSegments(Span dst, Span src) {
    double cost = src.getCost();
    boolean opn = src.isOpen();
    if (dst.length() == 0) {
      double loc =
        src.getInterval().valueAt(dst.getLow());
      if (penalty != null && penalty.limits(src)) {
        loc = penalty.adjust(loc, src);
      }
      return new Span(loc, loc, cost, opn);
    }
    Span jt;
    Interval it = Interval.intersect(dst.getInterval(), src.getInterval());
    Interval clip;
    if (it == null) {
      // dst above src uses its low end, otherwise its high end.
      double loc =
        dst.getLow() > src.getHigh()
          ? dst.getLow()
          : dst.getHigh();
      loc = src.getInterval().valueAt(loc);
      if (penalty != null && penalty.limits(src)) {
        loc = penalty.adjust(loc, src);
      }
      jt = new Span(loc, loc, cost, opn);
    } else if (penalty == null) {
      jt = new Span(it, cost, opn);
    } else if ((clip = penalty.clip(it, !opn)) != null) {
      jt = new Span(clip, cost, opn);
    } else if (penalty.limits(src)) {
      double loc = penalty.adjust(dst.getLow(), src);
      jt = new Span(loc, loc, cost, opn);
    } else {
      jt = new Span(it, cost, opn);
    }
    return jt;
  }

  private Span fallbackSegment(Span dst, Span src) {
    double loc = src.getInterval().valueAt(dst.getCost());
    if (penalty != null && penalty.limits(src)) {
      loc = penalty.adjust(loc, src);
    }
    Span jt = new Span(
      loc, loc, src.getCost(), src.isOpen());
    return jt;
  }

  /**
   * Open spans use the NEAR side, others the RIGHT side.
   */
  private Span segmentFor(Vertex cd, boolean opp) {
    Span jt = cd.spanOf(opp ? Side.NEAR : Side.RIGHT);
    return jt;
  }

}
