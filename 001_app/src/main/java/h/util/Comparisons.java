/*
 * Returns -1, 0 or 1 by plain comparison; if either value is NaN both tests fail and it returns 0.
 */
package h.util;

public final class Comparisons {
    private Comparisons() {
    }

    public static int compare(double a, double b) {
        return a < b ? -1 : (a > b ? 1 : 0);
    }
}
