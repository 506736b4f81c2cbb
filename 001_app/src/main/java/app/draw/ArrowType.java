/*
 * A closed set of arrow kinds: the private constructor limits it to the two constants, which are
 * compared by identity.
 */
package app.draw;

/** Kinds of edge arrows. */
public final class ArrowType {
  public static final ArrowType NONE = new ArrowType("none");
  public static final ArrowType STANDARD = new ArrowType("standard");

  private final String name;

  private ArrowType(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
