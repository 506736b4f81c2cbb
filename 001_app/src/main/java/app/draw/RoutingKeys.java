package app.draw;

/** Data provider keys and values of edge routing. */
public final class RoutingKeys {
  private RoutingKeys() {
  }

  /** Per edge: {@link #MARKED} when the edge is to be routed. */
  public static final Object PORT_SPEC = new NamedKey("PORT_SPEC");
  /** Per edge: the path the router should keep, or null. */
  public static final Object PREFERRED_PATH = new NamedKey("PREFERRED_PATH");
  public static final Object MARKED = new NamedKey("MARKED");
}
