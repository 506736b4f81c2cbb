package app.base;

/** A node of an editable graph. */
public class Node {
  private final String name;

  public Node(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
