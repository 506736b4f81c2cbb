package app.model;

/** The nesting of a view's graphs, known by its owning (top) view. */
public class GraphHierarchy {
  private final Object owner;

  public GraphHierarchy(Object owner) {
    this.owner = owner;
  }

  public Object getOwner() {
    return owner;
  }
}
