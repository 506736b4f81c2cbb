/*
 * Static int helpers; the class cannot be instantiated.
 */
package app.util;

public final class Ints {
    private Ints() {
    }

    /**
     * Returns -1, 0 or 1 without subtracting, so extreme values cannot overflow.
     */
    public static int compare(int a, int b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
