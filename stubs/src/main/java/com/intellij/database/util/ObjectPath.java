// Stand-in for the host IDE platform: a path of named objects, outermost first.
package com.intellij.database.util;

import com.intellij.database.model.ObjectKind;

import java.util.Comparator;
import java.util.Objects;

public class ObjectPath extends ObjectPart {
  /** Parents first, then kind order, then name (case-insensitive), then quoting. */
  public static final Comparator<ObjectPath> PATH_COMPARATOR = ObjectPath::compare;

  private final ObjectPath parent;
  private final int size;

  private ObjectPath(String name, ObjectKind kind, boolean quoted, ObjectPath parent) {
    super(name, kind, quoted);
    this.parent = parent;
    this.size = parent == null ? 1 : parent.size + 1;
  }

  public static ObjectPath create(String name, ObjectKind kind) {
    return new ObjectPath(name, kind, false, null);
  }

  public static ObjectPath create(String name, ObjectKind kind, boolean quoted, Object identity, ObjectPath parent) {
    return new ObjectPath(name, kind, quoted, parent);
  }

  public ObjectPath append(String name, ObjectKind kind) {
    return new ObjectPath(name, kind, false, this);
  }

  public ObjectPath append(String name, ObjectKind kind, boolean quoted, Object identity) {
    return new ObjectPath(name, kind, quoted, this);
  }

  public ObjectPath getParent() {
    return parent;
  }

  public int getSize() {
    return size;
  }

  /** The step at the given depth (1 is the outermost), or null when the path is shorter. */
  public ObjectPath getParentAtDepth(int depth) {
    if (depth < 1 || depth > size) return null;
    ObjectPath p = this;
    while (p.size > depth) p = p.parent;
    return p;
  }

  private static int compare(ObjectPath a, ObjectPath b) {
    if (a == b) return 0;
    if (a == null) return -1;
    if (b == null) return 1;
    if (a.size != b.size && (a.size > b.size ? a.getParentAtDepth(b.size) : b.getParentAtDepth(a.size)) != null) {
      int common = Math.min(a.size, b.size);
      int z = compare(a.getParentAtDepth(common), b.getParentAtDepth(common));
      return z != 0 ? z : Integer.compare(a.size, b.size);
    }
    int z = compare(a.parent, b.parent);
    if (z == 0) z = Integer.compare(a.getKind().getOrder(), b.getKind().getOrder());
    if (z == 0) z = String.CASE_INSENSITIVE_ORDER.compare(a.getName(), b.getName());
    if (z == 0) z = a.getName().compareTo(b.getName());
    if (z == 0) z = Boolean.compare(a.isQuoted(), b.isQuoted());
    return z;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ObjectPath p && compare(this, p) == 0;
  }

  @Override
  public int hashCode() {
    return Objects.hash(parent, getKind(), getName(), isQuoted());
  }

  /** For example schema:hr/table:"Emp". */
  @Override
  public String toString() {
    String self = getKind().code() + ":" + (isQuoted() ? "\"" + getName() + "\"" : getName());
    return parent == null ? self : parent + "/" + self;
  }
}
