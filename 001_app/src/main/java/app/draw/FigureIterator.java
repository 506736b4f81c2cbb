package app.draw;

/** Walks figures that need updating. */
public interface FigureIterator {
  boolean hasMoreFigures();
}
