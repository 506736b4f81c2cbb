package app.base;

/** Names the label of a node; its command records a label edit. */
public class NodePath {
  private final Node node;

  public NodePath(Node node) {
    this.node = node;
  }

  public UndoableCommand createCommand() {
    return new LabelEdit("label of " + node);
  }

  /** A recorded label edit; undoing it is left to the label's own property change. */
  public static class LabelEdit implements UndoableCommand {
    private final String what;

    LabelEdit(String what) {
      this.what = what;
    }

    public void undo() {
    }

    public void redo() {
    }

    @Override
    public String toString() {
      return what;
    }
  }
}
