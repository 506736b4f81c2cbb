package app.base;

/** An edit that can be undone and redone. */
public interface UndoableCommand {
  void undo();

  void redo();
}
