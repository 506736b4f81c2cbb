/*
 * Steps back and forth over a list of bends, starting at the first one.
 */
package app.draw;

import java.util.List;

/** A two-way cursor over bends. */
public class BendIterator {
  private final List<Bend> bends;
  private int pos;

  public BendIterator(List<Bend> bends) {
    this.bends = bends;
  }

  public boolean hasNext() {
    return pos >= 0 && pos < bends.size();
  }

  public Object current() {
    return bends.get(pos);
  }

  public void next() {
    pos++;
  }

  public void previous() {
    pos--;
  }

  /**
   * On an empty list this sets the position to -1, so hasNext is false at once.
   */
  public void toLast() {
    pos = bends.size() - 1;
  }
}
