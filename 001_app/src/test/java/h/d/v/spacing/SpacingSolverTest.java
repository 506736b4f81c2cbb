/*
 * Tests the Spacer and its SpacingSolver on single lines of SpacingItems. Items must land inside
 * their intervals and keep their spacing where it fits. Items grouped in a Span share one
 * position, and a fixed item stays put. The solver's private countClose helper is checked through
 * reflection.
 */
package h.d.v.spacing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class SpacingSolverTest {

    @Test
    void placesItemsInTheirIntervalsKeepingGapsAndExpandsSpans() {
        Line line = new Line();
        SpacingItem a = new SpacingItem("a", new Interval(0, 10), 3);
        SpacingItem b = new SpacingItem("b", new Interval(0, 10), 3);
        SpacingItem c = new SpacingItem("c", new Interval(2, 12), 3);
        SpacingItem d = new SpacingItem("d", new Interval(30, 40), 3);
        SpacingItem e = new SpacingItem("e", new Interval(31, 39), 3);
        SpacingItem anchor = new SpacingItem("de", new Interval(31, 39), 3);
        // d and e are grouped under the anchor "de" with interval 31..39, and both end up at one
        // position, 35, the middle of that interval.
        Span group = new Span(anchor, Arrays.asList(d, e));
        d.setSpan(group);
        e.setSpan(group);
        SpacingItem fixed = new SpacingItem("f", new Interval(50, 60), 3);
        fixed.setFixedPosition(52);
        for (SpacingItem i : new SpacingItem[] {a, b, c, d, e, fixed}) {
            line.addItem(i);
        }
        // The three items sharing roughly 0..12 come out 4 apart, at 2, 6 and 10; their order is
        // not asserted, so the positions are sorted first.
        new Spacer(new LayoutSource(), new SpacingLimiter(4, 0)).space(line);
        double[] abc = {line.getPosition(a), line.getPosition(b), line.getPosition(c)};
        Arrays.sort(abc);
        assertEquals("[2.0, 6.0, 10.0]", Arrays.toString(abc));
        assertEquals(35, line.getPosition(d));
        assertEquals(35, line.getPosition(e));
        // The fixed item keeps its position 52 inside 50..60.
        assertEquals(52, line.getPosition(fixed));
        assertEquals(6, line.getItemCount());
        // After spacing the line still has all six items but no spans left.
        assertEquals(0, line.getSpanCount());
    }

    @Test
    void itemsThatCannotKeepTheirGapsAreClampedToTheirIntervals() {
        Line line = new Line();
        SpacingItem a = new SpacingItem("a", new Interval(0, 2), 5);
        // With a third value of 5 in intervals only 2 wide, each item is still placed inside its
        // own interval.
        SpacingItem b = new SpacingItem("b", new Interval(1, 3), 5);
        line.addItem(a);
        line.addItem(b);
        new Spacer(new LayoutSource(), new SpacingLimiter(0, 1)).space(line);
        assertEquals(0, new Interval(0, 2).distanceTo(line.getPosition(a)));
        assertEquals(0, new Interval(1, 3).distanceTo(line.getPosition(b)));
    }

    @Test
    void emptyLinesAndALargerClusterAfterASmallOneAreLaidOut() {
        new Spacer(new LayoutSource(), null).space(new Line());
        // The first cluster's backward fill in cluster order replaces its positions with a shorter array.
        double[][] items = {{3, 6, 4}, {2, 5, 1}, {2, 5, 1}, {102, 104, 2}, {104, 104, 2}, {103, 105, 3}, {104, 104, 2}};
        Line line = new Line();
        for (double[] i : items) {
            line.addItem(new SpacingItem("i", new Interval(i[0], i[1]), i[2]));
        }
        new Spacer(new LayoutSource(), null).space(line);
        for (int i = 0; i < items.length; i++) {
            SpacingItem item = line.getItem(i);
            // A distanceTo of 0 means the position lies inside the item's interval.
            assertEquals(0, item.getInterval().distanceTo(line.getPosition(item)));
        }
    }

    @Test
    void countCloseCountsOnlyOutOfOrderAndTooClosePositions() throws Exception {
        SpacingSolver solver = new SpacingSolver(new LayoutSource(), null);
        Field count = SpacingSolver.class.getDeclaredField("count");
        count.setAccessible(true);
        // Sets the private count field to 4 before calling countClose by reflection.
        count.setInt(solver, 4);
        Method m = SpacingSolver.class.getDeclaredMethod("countClose", double[].class, boolean.class);
        m.setAccessible(true);
        assertEquals(0, m.invoke(solver, new double[] {0, 5, 10, 15}, true));
        // 0.5 close behind 0 and the drop to -1 give 2; with false, only the last pair, 9.5 and
        // 10, counts.
        assertEquals(2, m.invoke(solver, new double[] {0, 0.5, -1, 15}, true));
        assertEquals(1, m.invoke(solver, new double[] {0, 5, 9.5, 10}, false));
    }
}
