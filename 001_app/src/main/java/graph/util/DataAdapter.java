package graph.util;

/** A key to value data provider. */
public abstract class DataAdapter {
  public abstract Object get(Object key);
}
