package app.base;

import java.util.List;

/**
 * A two-way cursor over a command group. It starts at the first command; {@link #reset()} moves
 * it to the last, so that stepping back with {@link #previous()} visits the group in reverse.
 */
public class CommandIterator {
  private final List<?> items;
  private int pos;

  public CommandIterator(List<?> items) {
    this.items = items;
  }

  public void reset() {
    pos = items.size() - 1;
  }

  public boolean hasNext() {
    return pos >= 0 && pos < items.size();
  }

  public Object current() {
    return items.get(pos);
  }

  public void next() {
    pos++;
  }

  public void previous() {
    pos--;
  }
}
