/*
 * Computes a distance-based cost term for the path search. initialize takes the configured spacing
 * limiter and allocates the segment list, and prepare must follow it: prepare reads the weight
 * scale and refills that list with target segments taken from the vertex's sides. evaluate sets a
 * per-call extra penalty that computeCost adds to the distance between a node's derived span and
 * the span passed in, divided by the node count and scaled. heuristicCost uses the smallest
 * distance from the node's span to any collected segment. Derived spans are built from parent
 * nodes and cached on each PathNode.
 */
package h.d.v.spacing;

import h.a.Bounds;
import h.d.SideFlags;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DistancePenalty extends Flags {

  /**
   * Target segments from collectSegments; heuristicCost measures against them.
   */
  private ArrayList segments;
  private SpacingLimiter limiter;
  /**
   * Extra penalty set by evaluate and read by computeCost, so evaluate must reset it on each call.
   */
  private double distancePenalty;
  private double scale;

  protected void reset() {
    super.reset();
    segments = null;
    limiter = null;
  }

  protected void initialize(Setup setup) {
    super.initialize(setup);
    limiter = setup.getConfig().getSpacingLimiter();
    segments = new ArrayList();
  }

  protected void prepare(TrackingContext bt) {
    super.prepare(bt);
    scale = bt.getCostModel().getWeights().getScale();
    collectSegments(bt, segments);
  }

  /**
   * Clears dst and rebuilds it from the search rules' side flags. If no flags are usable, or a
   * code-255 flag empties the list, it falls back to all four vertex sides in the order near, far,
   * left, right. Clipping applies only when both the minimum gap and the base cost are positive.
   */
  static void collectSegments(TrackingContext bt, ArrayList dst) {
    CostModel costModel = bt.getCostModel();
    double baseCost = costModel.getBaseCost();
    boolean clipped = costModel.getWeights().getMinGap() > 0 && baseCost > 0;
    Vertex vertex = bt.getVertex();
    SearchState st = bt.getSearchState();
    dst.clear();
    Constraints rules = st.getRules();
    List sideFlags = rules != null ? rules.sideFlags(false) : null;
    if (sideFlags != null && !sideFlags.isEmpty()) {
      for (Iterator i = sideFlags.iterator(); i.hasNext(); ) {
        SideFlags flags = (SideFlags) i.next();
        // A code with all side bits set drops every collected segment
        if (flags.getCode() == 255) {
          dst.clear();
          break;
        }
        Span span = vertex.spanOf(categoryOf(flags));
        // A flag with bounds becomes a zero-length span at the upper bound for an open span or the
        // lower bound otherwise, and it is never clipped.
        if (flags.hasBounds()) {
          Bounds bounds = rules.boundsFor(flags, false);
          double tmp = span.isOpen() ? bounds.upper() : bounds.lower();
          dst.add(new Span(tmp, tmp, span.getPosition(), span.isOpen()));
          continue;
        }
        dst.add(adjustSegment(span, clipped, baseCost));
      }
    }
    // Without usable side restrictions, all four sides are used
    if (dst.isEmpty()) {
      Span near = vertex.spanOf(Side.NEAR);
      Span far = vertex.spanOf(Side.FAR);
      Span right = vertex.spanOf(Side.RIGHT);
      Span left = vertex.spanOf(Side.LEFT);
      dst.add(adjustSegment(near, clipped, baseCost));
      dst.add(adjustSegment(far, clipped, baseCost));
      dst.add(adjustSegment(left, clipped, baseCost));
      dst.add(adjustSegment(right, clipped, baseCost));
    }
  }

  /**
   * Tests the bits in a fixed priority order, and the first match wins. For example, a flag with
   * both bits 4 and 1 set maps to NEAR because bit 1 is tested first. It returns null when none of
   * the eight bits is set.
   */
  private static Side categoryOf(SideFlags flags) {
    if (flags.hasFlag(1)) {
      return Side.NEAR;
    }
    if (flags.hasFlag(4)) {
      return Side.LEFT;
    }
    if (flags.hasFlag(8)) {
      return Side.RIGHT;
    }
    if (flags.hasFlag(2)) {
      return Side.FAR;
    }
    if (flags.hasFlag(16)) {
      return Side.FAR;
    }
    if (flags.hasFlag(32)) {
      return Side.NEAR;
    }
    if (flags.hasFlag(64)) {
      return Side.LEFT;
    }
    if (flags.hasFlag(128)) {
      return Side.RIGHT;
    }
    return null;
  }

  /**
   * Trims baseCost from each end only when the span is longer than 2 * baseCost. For example, 0..10
   * with baseCost 3 becomes 3..7, while a span of length 6 is returned unchanged.
   */
  private static Span adjustSegment(
      Span span, boolean clipped, double baseCost) {
    if (clipped) {
      if (span.length() > 2 * baseCost) {
        return new Span(
          span.getLow() + baseCost,
          span.getHigh() - baseCost,
          span.getPosition(),
          span.isOpen());
      }
    }
    return span;
  }

  void evaluate(
      PathNode pn,
      Vertex cd,
      Span[] src,
      Transition[] dst,
      double[] tmp,
      double[] trg) {
    // Without a link, only a zero entry is noted and the inherited evaluation is skipped.
    if (pn.getLink() == null) {
      note("distance penalty", 0, false);
      return;
    }
    distancePenalty = 0;
    Span span;
    // The limiter penalty counts twice, and only when the first transition has kind 3.
    if (limiter != null && dst[0].getKind() == 3) {
      span = segmentFor(pn.getVertex(), src[0].isOpen());
      if (limiter.limits(span)) {
        distancePenalty += 2 * limiter.penaltyFor(src[0].getPosition(), span);
      }
    }
    super.evaluate(pn, cd, src, dst, tmp, trg);
  }

  /**
   * Example: an extra penalty of 2, a distance of 4, a node count of 3 and a scale of 1.5 give (6
   * / 3) * 1.5 = 3.
   */
  protected double computeCost(
      PathNode pn,
      Vertex source,
      Span path,
      Transition transition,
      double edgeCost) {
    Span span;
    double tmp = distancePenalty;
    if ((span = findSegment(pn)) != null) {
      tmp += span.distanceTo(combine(path, span));
    }
    tmp = (tmp / context().getNodeCount()) * scale;
    record("distance penalty", tmp, false);
    return tmp;
  }

  /**
   * Merges when both spans share openness; otherwise it collapses to one point on the path.
   */
  private Span combine(Span path, Span span) {
    if (path.isOpen() == span.isOpen()) {
      return mergeSegments(span, path);
    }
    return fallbackSegment(span, path);
  }

  /**
   * Recurses through parents until it reaches a cached span or a root. A root yields its own span,
   * which is not cached; derived spans are stored so later calls stop early.
   */
  private Span findSegment(PathNode pn) {
    Span span;
    if ((span = pn.getCachedSpan()) == null) {
      if ((span = deriveSegment(pn)) != null) {
        pn.setCachedSpan(span);
      } else {
        span = pn.getSpan();
      }
    }
    return span;
  }

  private Span deriveSegment(PathNode pn) {
    PathNode par = pn.getParent();
    Span span = par != null ? findSegment(par) : null;
    return
      span != null
        ? combine(pn.getSpan(), span)
        : null;
  }

  protected double heuristicCost(PathNode pn) {
    double cost = 0;
    // With no target segments the cost stays 0. Otherwise it is the minimum distance over all
    // segments.
    if (!segments.isEmpty()) {
      cost = Double.MAX_VALUE;
      double tmp;
      Span span = findSegment(pn);
      for (Iterator i = segments.iterator(); i.hasNext(); ) {
        if ((tmp = span.distanceTo((Span)i.next())) < cost) {
          cost = tmp;
        }
      }
    }
    double result = cost / context().getNodeCount() * scale;
    // The recorded value leaves out the scale, while the returned value includes it.
    record("HEUR distance penalty", cost / context().getNodeCount(), true);
    return result;
  }

  /**
   * The result always takes src's position and openness. A zero-length dst maps its point onto
   * src's interval. Disjoint spans map dst's nearer end onto src. Overlapping spans keep the
   * intersection, narrowed by the limiter's clip when one exists. Failing that, they collapse to
   * dst's adjusted low point when the limiter limits src.
   */
  private Span mergeSegments(Span dst, Span src) {
    double position = src.getPosition();
    boolean opn = src.isOpen();
    if (dst.length() == 0) {
      double loc =
        src.getInterval().valueAt(dst.getLow());
      if (limiter != null && limiter.limits(src)) {
        loc = limiter.adjust(loc, src);
      }
      return new Span(loc, loc, position, opn);
    }
    Span span;
    Interval it = Interval.intersect(dst.getInterval(), src.getInterval());
    Interval clip;
    if (it == null) {
      // When dst lies wholly above src its low end is the nearer one; otherwise its high end is.
      double loc =
        dst.getLow() > src.getHigh()
          ? dst.getLow()
          : dst.getHigh();
      loc = src.getInterval().valueAt(loc);
      if (limiter != null && limiter.limits(src)) {
        loc = limiter.adjust(loc, src);
      }
      span = new Span(loc, loc, position, opn);
    } else if (limiter == null) {
      span = new Span(it, position, opn);
    } else if ((clip = limiter.clip(it, !opn)) != null) {
      span = new Span(clip, position, opn);
    } else if (limiter.limits(src)) {
      double loc = limiter.adjust(dst.getLow(), src);
      span = new Span(loc, loc, position, opn);
    } else {
      span = new Span(it, position, opn);
    }
    return span;
  }

  /**
   * Gives a zero-length span at the point of src's interval at dst's position, moved by the
   * limiter if it limits src.
   */
  private Span fallbackSegment(Span dst, Span src) {
    double loc = src.getInterval().valueAt(dst.getPosition());
    if (limiter != null && limiter.limits(src)) {
      loc = limiter.adjust(loc, src);
    }
    return new Span(
      loc, loc, src.getPosition(), src.isOpen());
  }

  /**
   * An open span picks the NEAR side; otherwise the RIGHT side is used.
   */
  private Span segmentFor(Vertex cd, boolean opp) {
    return cd.spanOf(opp ? Side.NEAR : Side.RIGHT);
  }

}
