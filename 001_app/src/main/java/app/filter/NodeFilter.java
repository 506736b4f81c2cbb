package app.filter;

/** Decides which nodes a selector considers. */
public interface NodeFilter {
  boolean accept(Object node);
}
