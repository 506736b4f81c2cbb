package graph.tree.ui;

/**
 * A change of the hierarchy: 0 node inserted, 1 removed, 2 changed, 4 changed (ordered models),
 * 3/8 subtree moved (data is a NodePath), 10/11 batch begins/ends.
 */
public class HierarchyEvent {
  private final int type;
  private final Object data;
  private final Object context;

  public HierarchyEvent(int type, Object data, Object context) {
    this.type = type;
    this.data = data;
    this.context = context;
  }

  public int getType() {
    return type;
  }

  public Object getData() {
    return data;
  }

  public Object getContext() {
    return context;
  }
}
