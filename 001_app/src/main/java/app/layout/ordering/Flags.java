package app.layout.ordering;

/**
 * Loop guard of the ordering step; it stays false.
 */
final class Flags {
    static final boolean ONCE = false;

    private Flags() {
    }
}
