/*
 * Unordered pair of node ids used as a value key: the ids are sorted into min and max, so an edge
 * and its reverse compare equal and hash alike, e.g. ids 7 and 3 give min 3, max 7.
 */
package h.d.v.spacing;

class Range {
  private int min;
  private int max;

  Range(diagram.graph.Edge e) {
    this(e.getSource(), e.getTarget());
  }

  Range(diagram.graph.Node n1, diagram.graph.Node n2) {
    min = Math.min(n1.getId(), n2.getId());
    max = Math.max(n1.getId(), n2.getId());
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    Range range = (Range) obj;
    if (min != range.min) {
      return false;
    }
    if (max != range.max) {
        return false;
    }

    return true;
  }

  public int hashCode() {
    return (31 * min) + max;
  }
}
