package app.draw;

/** Editor handler: places labels. */
public interface LabelLayouter {
}
