package app.draw;

import app.base.UndoableCommand;

/** Base of the undoable edits of a view. */
public abstract class Command implements UndoableCommand {
  public abstract void undo();

  public abstract void redo();
}
