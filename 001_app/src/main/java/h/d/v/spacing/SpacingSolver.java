/*
 * The solver reuses its arrays from one cluster to the next. For each multi-item cluster, reserve
 * sizes lowPos, highPos and items and drops the sorted copies byLow and byHigh, which are built
 * only when needed; items is then the active order. solveSpacing runs the forward fill into lowPos
 * and the backward fill into highPos, and each returns a fit code and an order code. layoutCluster
 * combines the two codes to pick one array or their average, then reads the items in the matching
 * order. The shared ItemOrder comparator is reconfigured before each sort and restored after the
 * phase sorts.
 */
package h.d.v.spacing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Assigns positions to the items of one line.
 * <p>
 * Spans are first collapsed to their anchors. The items are then sorted and
 * grouped into clusters of overlapping intervals, and each cluster is placed
 * by a forward and a backward greedy fill. Finally the spans are expanded
 * again and their items take the position of their anchor.
 */
class SpacingSolver {

    /**
     * This is the smallest spacing step. A spaced fit needs an interval of at least count - 1
     * units, and countClose flags neighbours nearer than one unit.
     */
    private static final double  UNIT         = 1.0;

    /**
     * These values serve as both fill results and order codes. As fill results: SECOND means a fit
     * at the full gap, FIRST a fit at a shrunk gap, NONE that an item overflowed its interval, and
     * THIRD that the rounded gap fell below one. As order codes: 0 means items, FIRST means byLow
     * and SECOND means byHigh.
     */
    private static final int     NONE         = 0;
    private static final int     FIRST        = 1;
    private static final int     SECOND       = 2;
    private static final int     THIRD        = 3;

    private final ItemOrder    order;
    private final SpacingLimiter     limiter;
    /**
     * Size of the cluster being placed; the arrays may be longer, and only their first count
     * entries are valid.
     */
    private int        count;
    /**
     * Forward-fill positions, indexed in whichever order solveSpacing reports for that fill.
     */
    private double[]   lowPos;
    /**
     * Backward-fill positions, indexed in the order reported for that fill.
     */
    private double[]   highPos;
    private SpacingItem[]   items;
    /**
     * Copies of items sorted in ItemOrder phase FIRST and SECOND, built on demand and discarded by
     * reserve.
     */
    private SpacingItem[]   byLow;
    private SpacingItem[]   byHigh;
    /**
     * The array the fills read. It is switched to a sorted copy for one fill and set back to items
     * afterwards.
     */
    private SpacingItem[]   active;
    private static final int ZERO_MODE = 0;
    private static final int ONE_MODE  = 1;
    private static final int TWO_MODE  = 2;

    /**
     * Constructor.
     */
    SpacingSolver(LayoutSource source, SpacingLimiter limiter) {
        this.order   = new ItemOrder(source);
        this.limiter = limiter;
        // Pre-sizes the arrays so that clusters of up to 32 items reuse them without reallocating.
        reserve(32);
    }

    //////////////////////////////////////////
    // Operations
    //////////////////////////////////////////

    private void reserve(int size) {
        // The arrays grow only when a cluster exceeds their capacity, so a cluster of 5 after one
        // of 32 reuses the 32-slot arrays. The sorted copies are dropped every time because they
        // belong to the previous cluster.
        if (lowPos == null || size > lowPos.length || size > highPos.length) {
            lowPos  = new double[size];
            highPos = new double[size];
            items   = new SpacingItem[size];
        }
        byLow  = null;
        byHigh = null;
        active = items;
    }

    private ArrayList collectSpans(Line line) {
        // The set skips spans that several items share, while the list keeps the order in which
        // spans were first met.
        HashSet spanSet = new HashSet();
        ArrayList spans = new ArrayList();
        for (int i = 0; i < line.getItemCount(); i++) {
            Span span = line.getItem(i).getSpan();
            if (span != null && spanSet.add(span)) {
                spans.add(span);
            }
        }
        return spans;
    }

    private void placeSpans(Line line, ArrayList spans) {
        ArrayList itemList = line.getItemList();
        for (int i = 0; i < spans.size(); i++) {
            Span span = (Span)spans.get(i);
            // Takes the integer mean of the items' indices, counting an item missing from the list
            // as index 0. For items at 2, 4 and 7, 13 / 3 = 4, so the anchor goes in at index 4.
            // The insertion happens before the items are removed, because the indices were
            // measured in the list that still holds them.
            int center = 0;
            for (Iterator iter = span.getItems().iterator(); iter.hasNext();) {
                center += Math.max(0,itemList.indexOf(iter.next()));
            }
            center /= span.getItems().size();
            itemList.add(center,span.getAnchor());
            itemList.removeAll(span.getItems());
            line.removeSpan(span);
        }
    }

    private void mergeSpans(Line line) {
        ArrayList itemList = line.getItemList();
        for (int i = 0, n = line.getSpanCount(); i < n; i++) {
            Span span = line.getSpan(i);
            SpacingItem item = span.getAnchor();
            // A span whose anchor is no longer in the list is skipped but still cleared below.
            int index = itemList.indexOf(item);
            if (index > -1) {
                itemList.remove(index);
                for (Iterator iter = span.getItems().iterator(); iter.hasNext();) {
                    SpacingItem anchored = (SpacingItem)iter.next();
                    // Each non-fixed item takes the anchor's position; fixed items keep their own.
                    if (!anchored.isFixed()) {
                        line.setPosition(anchored,line.getPosition(item));
                    }
                }
                // The items go back in at the anchor's old index, in the span's own order.
                itemList.addAll(index,span.getItems());
            }
        }
        line.clearSpans();
    }

    /**
     * Lays out the items of the given line.
     */
    void layout( Line line )
    {
        // Spans are collapsed before sorting, so each span is sorted and clustered as its single
        // anchor.
        ArrayList spans = collectSpans(line);
        placeSpans(line,spans);
        order.setLine(line);
        order.setReversed(false);
        // Sorting in forward order puts overlapping intervals next to each other for the cluster
        // scan.
        Collections.sort(line.getItemList(),order);
        graph.base.CommandGroup cluster1 = new graph.base.CommandGroup();
        graph.base.CommandGroup cluster2 = new graph.base.CommandGroup();
        Interval interval1 = null;
        for (int i = 0; i < line.getItemCount(); i++) {
            SpacingItem item2       = line.getItem(i);
            Interval     interval2  = item2.getInterval();

            // interval1 is the running extent of the current cluster. An item joins while its
            // interval overlaps that extent within 1e-06; otherwise the finished cluster is stored
            // and a new one starts with this item.
            if (interval1 == null) {
                interval1 = interval2;
            } else if (interval1.overlaps(interval2,1e-06)) {
                interval1 = new Interval(
                    Math.max(interval2.getMin(),interval1.getMin()),
                    Math.max(interval2.getMax(),interval1.getMax())
                );
            } else {
                cluster1.add(cluster2);
                cluster2  = new graph.base.CommandGroup();
                interval1 = interval2;
            }
            cluster2.add(item2);
        }
        // The loop stores a cluster only when a non-overlapping item follows it, so the last
        // cluster is closed here.
        if (cluster2.size() > 0) {
            cluster1.add(cluster2);
        }
        // Each cluster is re-sorted in reversed order before it is placed, and layoutCluster
        // treats that order as items.
        order.setReversed(true);
        for (graph.base.ListCursor cursor = cluster1.cursor(); cursor.ok(); cursor.next()) {
            graph.base.CommandGroup cluster = (graph.base.CommandGroup)cursor.current();
            Collections.sort(cluster,order);
            layoutCluster(line,cluster);
        }
        // Runs after every cluster is placed, so span items copy their anchor's final position.
        mergeSpans(line);
    }

    private void layoutCluster(Line line, graph.base.CommandGroup items) {
        // A one-item cluster needs no fills and is centred instead.
        if (items.size() == 1) {
            layoutSingle(line,items);
        } else {
            count = items.size();
            // count must be set before reserve and before the fills, since all of them read it.
            reserve(items.size());
            double min       = Double.MAX_VALUE;
            double max       = -Double.MAX_VALUE;
            int    index     = 0;
            for (Iterator iter = items.iterator(); iter.hasNext();) {
                SpacingItem item = (SpacingItem)iter.next();
                min    = Math.min(min,item.getInterval().getMin());
                max    = Math.max(max,item.getInterval().getMax());
                this.items[index++] = item;
            }
            // This extent runs from the smallest min to the largest max in the cluster. It decides
            // whether a fit at one unit per gap is possible.
            Interval interval = new Interval(min,max);
            // Each call returns {fit code, order code}. The forward call may replace lowPos, and
            // the backward call may replace highPos.
            int[] low  = solveSpacing(lowPos,interval,true);
            int[] high = solveSpacing(highPos,interval,false);
            // A null result means both fills are used and averaged.
            double[] result;
            // If both fills fit at the full gap in the same order, their positions are averaged.
            // Otherwise highPos wins when it fit at the full gap, or when it fit at a shrunk gap
            // and lowPos did not fit at the full gap. Next, lowPos wins if it fit at all. If
            // neither fit, the array with fewer close positions wins, with lowPos taking ties. For
            // example, low {FIRST, 0} and high {SECOND, 0} select highPos.
            if (!(low[0] == SECOND && high[0] == SECOND && low[1] == high[1])) {
                if (high[0] == SECOND || low[0] != SECOND && high[0] == FIRST) {
                    result = highPos;
                } else if (low[0] == SECOND || low[0] == FIRST) {
                    result = lowPos;
                } else {
                    int clos1 = countClose(lowPos,true);
                    int clos2 = countClose(highPos,false);
                    result = clos1 <= clos2 ? lowPos : highPos;
                }
            } else {
                result = null;
            }

            // When result is null the two order codes are equal, so taking high's code gives the
            // same order as low's.
            int[] chosen = result == lowPos ? low : high;
            SpacingItem[] source;
            if (chosen[1] == FIRST) {
                source = byLow;
            } else {
                source = chosen[1] == SECOND ? byHigh : this.items;
            }

            // source[i] and the chosen positions share index i, because both follow the chosen
            // fill's order code.
            for (int i = 0; i < count; i++) {
                SpacingItem item3 = source[i];
                if (item3.isFixed()) {
                    // Fixed items keep their fixed position.
                    line.setPosition(item3,item3.getFixedPosition());
                } else {
                    // Averaging places an item at 12 when the forward fill gave 10 and the
                    // backward fill gave 14.
                    double pos = result == null ? (lowPos[i] + highPos[i]) * 0.5 : result[i];
                    if (limiter != null && !item3.isFixed()) {
                        int  side  = 2;
                        // A negative mode leaves pos as computed; any other mode clamps it through
                        // the limiter.
                        int mode  = limiter.nearestLimit(
                            item3.getInterval(),item3.getLevel(),side
                        );
                        if (mode >= 0) {
                            pos = limiter.clampToLimit(
                                pos,item3.getInterval(),item3.getLevel(),mode
                            );
                        }
                    }
                    line.setPosition(item3,pos);
                }
            }
        }
    }

    private void layoutSingle(Line line, graph.base.CommandGroup items) {
        SpacingItem item     = (SpacingItem)items.first();
        if (item.isFixed()) {
            // Fixed items keep their fixed position.
            line.setPosition(item,item.getFixedPosition());
            return;
        }
        Interval interval = item.getInterval();
        // A lone item sits at its interval's centre unless the limiter clamps it.
        double   pos      = interval.getCenter();
        if (limiter != null) {
            int mode = limiter.nearestLimit(interval,item.getLevel(),2);
            if (mode >= 0) {
                pos = limiter.clampToLimit(pos,interval,item.getLevel(),mode);
            }
        }
        line.setPosition(item,pos);
    }

    /**
     * Fills the given positions forward ({@code rev}) or backward. Returns the
     * fill result and which item order the positions belong to.
     */
    private int[] solveSpacing(double[] pos, Interval interval, boolean rev) {
        // result holds tryFit's code, or 0 when nothing fit; minim records which order the
        // positions are in.
        int result = NONE;
        int minim  = 0;
        // A spaced fit is tried only when the extent can hold count - 1 unit steps; four items
        // need a length of at least 3.
        if (interval.length() >= (count - 1) * UNIT) {
            result = tryFit(pos,rev);
            // The cluster order failed, so the fit is retried in the phase-sorted order, and that
            // order is recorded if it fits.
            if (result == 0) {
                prepareSortedCopy(rev);
                this.active = rev ? byLow : byHigh;
                result = tryFit(pos,rev);
                this.active = this.items;
                if (result != 0) {
                    minim = rev ? FIRST : SECOND;
                }
            }
        }
        // When nothing fit, a non-strict fill clamps each item into its interval, using the sorted
        // order first.
        if (result == 0) {
            prepareSortedCopy(rev);
            this.active = rev ? byLow : byHigh;
            if (rev) {
                forwardFill(lowPos,UNIT,false);
                this.active = this.items;
                int clos1 = countClose(lowPos,true);
                minim = FIRST;
                // If the sorted fill leaves close positions, a fill in cluster order replaces it
                // only when it has strictly fewer, and minim then marks cluster order.
                if (clos1 > 0) {
                    double[] pos2 = new double[count];
                    forwardFill(pos2,UNIT,false);
                    int clos2 = countClose(pos2,true);
                    if (clos2 < clos1) {
                        lowPos = pos2;
                        minim = 0;
                    }
                }
            } else {
                backwardFill(highPos,UNIT,false);
                this.active = this.items;
                int clos1 = countClose(highPos,false);
                minim = SECOND;
                if (clos1 > 0) {
                    double[] pos2 = new double[count];
                    backwardFill(pos2,UNIT,false);
                    int clos2 = countClose(pos2,false);
                    if (clos2 < clos1) {
                        highPos = pos2;
                        minim = 0;
                    }
                }
            }
        }
        return new int[]{result,minim};
    }

    private void prepareSortedCopy( boolean rev )
    {
        // Each sorted copy is built at most once per cluster. The comparator is set to phase FIRST
        // or SECOND in forward order for this sort, then put back to reversed with phase 0.
        if (rev && byLow == null) {
            byLow  = new SpacingItem[count];
            System.arraycopy(items,0,byLow,0,count);
            order.setPhase(FIRST);
            order.setReversed(false);
            Arrays.sort(byLow,order);
            order.setReversed(true);
            order.setPhase(0);
        }
        if (!rev && byHigh == null) {
            byHigh  = new SpacingItem[count];
            System.arraycopy(items,0,byHigh,0,count);
            order.setPhase(SECOND);
            order.setReversed(false);
            Arrays.sort(byHigh,order);
            order.setReversed(true);
            order.setPhase(0);
        }
    }

    private int tryFit(double[] pos, boolean rev) {
        int    result = 0;
        // Each round shrinks the gap by a factor of 0.8 until a fill fits or returns THIRD. With a
        // minimum gap of 3, the step goes 3, 2, 1, 1, 1 and then floor(0.98) = 0, which ends the
        // loop. THIRD is reported to the caller as 0.
        double fill   = UNIT;
        // Shrink the gaps until the items fit or the gaps drop below one unit.
        do {
            if (rev) {
                result = forwardFill(pos,fill,true);
            } else {
                result = backwardFill(pos,fill,true);
            }
            fill  *= 0.8;
        } while (result == 0);
        return result != THIRD ? result : 0;
    }

    private int forwardFill(double[] pos, double gap, boolean strict) {
        // The first item sits at its interval's minimum. Each later item goes at least the rounded
        // gap past its predecessor, but never below its own minimum. With the previous item at 5,
        // a gap of 2 and an interval [4, 10], the item lands on 7.
        pos[0] = active[0].getInterval().getMin();
        for (int i = 1; i < count; i++) {
            SpacingItem item    = active[i];
            double amount  = Math.floor(minGap(item,active[i - 1]) * gap);
            if (strict) {
                if (amount < 1) {
                    return THIRD;
                }
            }
            double newPos = Math.max(pos[i - 1] + amount,item.getInterval().getMin());
            // Past an item's maximum, the strict fill fails, while the non-strict fill clamps the
            // item to that maximum, which can leave neighbours closer than the gap.
            if (newPos > item.getInterval().getMax()) {
                if (strict) {
                    return NONE;
                }
                newPos = item.getInterval().getMax();
            }
            pos[i] = newPos;
        }
        // Only the full gap reports SECOND, so callers can tell a full-unit fit from a shrunk one.
        return gap == 1 ? SECOND : FIRST;
    }

    private int backwardFill( double[] pos, double gap, boolean strict )
    {
        // Works as the mirror of forwardFill: it starts the last item at its maximum and moves
        // leftward, capping each item at its maximum and failing or clamping below its minimum.
        pos[count - 1] = active[count - 1].getInterval().getMax();
        for (int i = count - 2; i >= 0; i--) {
            SpacingItem item    = active[i];
            double amount  = Math.floor(minGap(item,active[i + 1]) * gap);
            if (strict) {
                if (amount < 1) {
                    return THIRD;
                }
            }
            double newPos = Math.min(pos[i + 1] - amount,item.getInterval().getMax());
            if (newPos < item.getInterval().getMin()) {
                if (strict) {
                    return NONE;
                }
                newPos = item.getInterval().getMin();
            }
            pos[i] = newPos;
        }
        return gap == 1 ? SECOND : FIRST;
    }

    private double minGap(SpacingItem item1, SpacingItem item2) {
        // The required gap is the largest of the limiter padding (0 without a limiter) and the two
        // items' paddings. With item paddings 2 and 3 and a limiter padding of 1, the gap is 3.
        return Math.max(limiter != null ? limiter.getPadding() : 0.0,
            Math.max(item1.getPadding(), item2.getPadding()));
    }

    /**
     * Counts positions that are out of order or closer than one unit to the
     * previous reference position.
     */
    private int countClose( double[] pos, boolean forward )
    {
        int    result = 0;
        // ref is the last in-order position. An out-of-order value is counted but does not move
        // ref. For [0, 0.5, 3, 2], 0.5 is too close to 0 and 2 is below 3, giving 2.
        double ref    = forward ? pos[0] : pos[count - 1];
        for (int i = forward ? 1 : count - 2; forward ? i < count : i >= 0; i = forward ? i + 1 : i - 1) {
            double value = pos[i];
            if (forward) {
                if (value < ref) {
                    result++;
                } else {
                    if (Math.abs(value - ref) < UNIT) {
                        result++;
                    }
                    ref = value;
                }
            } else {
                if (value > ref) {
                    result++;
                } else {
                    if (Math.abs(value - ref) < UNIT) {
                        result++;
                    }
                    ref = value;
                }
            }
        }
        return result;
    }

}
