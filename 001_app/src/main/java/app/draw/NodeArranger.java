package app.draw;

import java.util.Comparator;

/** Arranges nodes from top to bottom. */
public class NodeArranger {
  public Comparator comparator() {
    return new OrderComparator(this);
  }
}
