package h.d.v.spacing;

/**
 * Spaces the items of lines apart within their intervals.
 */
public class Spacer {
    private final LayoutSource source;
    private final SpacingLimiter limiter;

    public Spacer(LayoutSource source, SpacingLimiter limiter) {
        this.source = source;
        this.limiter = limiter;
    }

    /** Sets a position for every item of the line. */
    public void space(Line line) {
        new SpacingSolver(source, limiter).layout(line);
    }
}
