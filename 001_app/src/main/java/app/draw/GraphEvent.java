package app.draw;

/** An event of a drawn graph. */
public class GraphEvent {
  private final String what;

  public GraphEvent(String what) {
    this.what = what;
  }

  @Override
  public String toString() {
    return what;
  }
}
