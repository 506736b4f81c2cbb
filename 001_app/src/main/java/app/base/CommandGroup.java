/*
 * Keeps commands in insertion order and hands out iterators that read the live list, so commands
 * added later are visible to them.
 */
package app.base;

import java.util.ArrayList;
import java.util.List;

/** An ordered group of commands. */
public class CommandGroup {
  private final List<UndoableCommand> commands = new ArrayList<>();

  public void add(UndoableCommand command) {
    commands.add(command);
  }

  public int size() {
    return commands.size();
  }

  public CommandIterator iterator() {
    return new CommandIterator(commands);
  }
}
