package app.draw;

/** Scrolls a view smoothly. */
public class ScrollOwner {
  final GraphView view;
  private final AnimatedScroller scroller;

  public ScrollOwner(GraphView view) {
    this.view = view;
    this.scroller = new AnimatedScroller(this);
  }

  public void scrollTo(double x, double y, double speed) {
    scroller.animateTo(x, y, speed);
  }

  /** One tick of the scroll timer. */
  public void tick() {
    scroller.actionPerformed(null);
  }
}
