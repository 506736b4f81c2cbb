package app.draw;

import h.graph.DataProvider;
import h.graph.Edge;

/**
 * Serves preferred paths while a RouterLayout routes: an edge that is not marked for routing
 * keeps its current path; a marked edge has none, so the router is free.
 */
class PreferredPathProvider implements DataProvider {
  private final RouterLayout owner;
  private final DataProvider portSpec;

  PreferredPathProvider(RouterLayout owner, DataProvider portSpec) {
    this.owner = owner;
    this.portSpec = portSpec;
  }

  public Object get(Object key) {
    if (portSpec.get(key) == RoutingKeys.MARKED || !(key instanceof Edge)) {
      return null;
    }
    Edge edge = (Edge) key;
    return edge.getPath().isEmpty() ? null : edge.getPath();
  }
}
