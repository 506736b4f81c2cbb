package app.draw;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered bends of a connector. Positions are indices; inserting before index -1 appends,
 * inserting after index -1 puts the bend first. The linked view from getHead/firstNode is built
 * on demand.
 */
public class EdgeBends {
  private final List<Bend> bends = new ArrayList<>();

  public void insertBefore(Bend b, int index) {
    bends.add(index < 0 ? bends.size() : index, b);
  }

  public void insertAfter(Bend b, int index) {
    bends.add(index + 1, b);
  }

  public int indexOf(Bend b) {
    return bends.indexOf(b);
  }

  public Object elementAt(int index) {
    return bends.get(index);
  }

  public void remove(Bend b) {
    bends.remove(b);
  }

  public int size() {
    return bends.size();
  }

  public void clear() {
    bends.clear();
  }

  public void add(Bend b) {
    bends.add(b);
  }

  public List<Bend> asList() {
    return bends;
  }

  public app.util.LinkNode getHead() {
    return firstNode();
  }

  public app.graph.LinkNode firstNode() {
    app.graph.LinkNode head = null;
    app.graph.LinkNode prev = null;
    for (Bend b : bends) {
      app.graph.LinkNode n = new app.graph.LinkNode(b);
      if (prev == null) {
        head = n;
      } else {
        prev.setNext(n);
      }
      prev = n;
    }
    return head;
  }
}
