/*
 * Three-way comparisons; ints map to -1, 0 or 1, so compare(2, 5) gives -1, and doubles are
 * delegated.
 */
package diagram.util;

public final class Comparisons {
    private Comparisons() {
    }

    public static int compare(double a, double b) {
        return h.util.Comparisons.compare(a, b);
    }

    public static int compare(int a, int b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
