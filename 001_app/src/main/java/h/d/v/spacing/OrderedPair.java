/*
 * Keys an edge by its endpoints regardless of direction: the constructor orders both nodes by
 * getOrder, so an edge and its reverse give equal pairs and equal hashes. On equal order, the
 * start node comes first.
 */
package h.d.v.spacing;

import h.r.Edge;
import h.r.Node;

class OrderedPair {

  private final Node fsn;
  private final Node snd;

  OrderedPair(Edge rel) {
    this(rel.getStart(), rel.getEnd());
  }

  private OrderedPair(Node src, Node trg) {
    boolean first =
      src.getOrder() <= trg.getOrder();
    fsn = first ? src : trg;
    snd = first ? trg : src;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null
        || getClass() != other.getClass()) {
      return false;
    }
    OrderedPair otp = (OrderedPair)other;
    if (!fsn.equals(otp.fsn)) {
      return false;
    }
    if (!snd.equals(otp.snd)) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    return 31 * fsn.hashCode() + snd.hashCode();
  }
}
