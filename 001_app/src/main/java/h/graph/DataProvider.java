package h.graph;

/** Answers a value for a key (a node or an edge). */
public interface DataProvider {
  Object get(Object key);
}
