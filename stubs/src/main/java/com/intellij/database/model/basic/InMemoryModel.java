// Stand-in for the host IDE platform: a database model held in memory. Elements keep their
// children in families by kind; details are plain named properties.
package com.intellij.database.model.basic;

import com.intellij.database.model.ModelFun;
import com.intellij.database.Dbms;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.util.Version;
import com.intellij.util.containers.JBTreeTraverser;

import java.time.Instant;
import java.util.*;
import java.util.function.Consumer;
import java.util.function.Function;

public class InMemoryModel implements BasicModModel {
  private final BasicModRoot root;

  /** A model for the product: one database as root, or a root of several databases. */
  public InMemoryModel(Dbms dbms, String name) {
    root = ModelFun.isMultiDatabase(dbms) ? new MultiRoot(name) : new SingleRoot(name);
  }

  @Override public BasicModRoot getRoot() { return root; }

  @Override public <T> void modify(Class<T> type, Consumer<T> modification) { modification.accept(type.cast(root)); }

  @Override public <T> void modify(BasicElement element, Class<T> type, Consumer<T> modification) { modification.accept(type.cast(element)); }

  @Override public void writeSources(Runnable r) { r.run(); }

  @Override
  public JBTreeTraverser<BasicElement> traverser() {
    return new JBTreeTraverser<>(e -> e instanceof Obj o ? o.children() : List.of(), List.of(root), null);
  }

  /** The element's children in the model. */
  public static List<BasicElement> childrenOf(BasicElement e) {
    return e instanceof Obj o ? o.children() : List.of();
  }

  /** The element and everything under it, one line each, indented by depth. */
  public static String dump(BasicElement e) {
    StringBuilder b = new StringBuilder();
    dump(e, 0, b);
    return b.toString();
  }

  private static void dump(BasicElement e, int depth, StringBuilder b) {
    if (!(e instanceof Obj o)) return;
    b.append("  ".repeat(depth)).append(o.getKind()).append(' ').append(o.getName());
    if (!o.props.isEmpty()) b.append(' ').append(o.props);
    b.append('\n');
    for (BasicElement c : o.children()) dump(c, depth + 1, b);
  }

  public static class Family<T extends Obj> implements ModNamingFamily<T> {
    private final List<T> items = new ArrayList<>();
    private final Function<String, T> factory;

    Family(Function<String, T> factory) { this.factory = factory; }

    @Override public Iterator<T> iterator() { return new ArrayList<>(items).iterator(); }
    @Override public void markChildrenAsSyncPending() { items.forEach(i -> i.syncPending = true); }
    @Override public void removeSyncPendingChildren() { items.removeIf(i -> i.syncPending); }
    @Override public void sort() { items.sort(Comparator.comparing(Obj::getName)); }
    @Override public boolean isEmpty() { return items.isEmpty(); }

    @Override
    public T get(String name) {
      for (T i : items) if (i.getName().equals(name)) return i;
      return null;
    }

    @Override
    public T createOrGet(String name) {
      T found = get(name);
      if (found == null) items.add(found = factory.apply(name));
      found.syncPending = false;
      return found;
    }
  }

  public static class Obj implements BasicModNamedElement, BasicModMixinElement {
    private final String name;
    private final ObjectKind kind;
    private final Obj parent;
    private final Map<String, Object> props = new LinkedHashMap<>();
    private final Map<ObjectKind, Family<?>> families = new LinkedHashMap<>();
    boolean syncPending;
    private boolean current;

    Obj(String name, ObjectKind kind, Obj parent) {
      this.name = name;
      this.kind = kind;
      this.parent = parent;
    }

    protected <T extends Obj> Family<T> family(ObjectKind kind, Function<String, T> factory) {
      Family<T> f = new Family<>(factory);
      families.put(kind, f);
      return f;
    }

    List<BasicElement> children() {
      List<BasicElement> r = new ArrayList<>();
      for (Family<?> f : families.values()) for (Obj o : f) r.add(o);
      return r;
    }

    @Override public String getName() { return name; }
    @Override public ObjectKind getKind() { return kind; }
    @Override public BasicModElement getParent() { return parent; }
    @Override public ModNamingFamily<?> familyOf(ObjectKind kind) { return families.get(kind); }
    @Override public void setProperty(String name, Object value) { if (value == null) props.remove(name); else props.put(name, value); }
    @Override public Object getProperty(String name) { return props.get(name); }
    public boolean isCurrent() { return current; }
    public void setCurrent(boolean current) { this.current = current; }
    @Override public String toString() { return kind + " " + name; }
  }

  public static class Leaf extends Obj {
    Leaf(String name, ObjectKind kind, Obj parent) { super(name, kind, parent); }
  }

  public static class Table extends Obj implements BasicModTableOrView {
    Table(String name, ObjectKind kind, Obj parent) {
      super(name, kind, parent);
      if (kind == ObjectKind.TABLE || kind == ObjectKind.VIEW) family(ObjectKind.COLUMN, n -> new Leaf(n, ObjectKind.COLUMN, this));
      if (kind == ObjectKind.TABLE) {
        family(ObjectKind.KEY, n -> new Leaf(n, ObjectKind.KEY, this));
        family(ObjectKind.FOREIGN_KEY, n -> new Leaf(n, ObjectKind.FOREIGN_KEY, this));
        family(ObjectKind.INDEX, n -> new Leaf(n, ObjectKind.INDEX, this));
      }
    }
  }

  public static class Routine extends Obj implements BasicModRoutine {
    Routine(String name, Obj parent) {
      super(name, ObjectKind.ROUTINE, parent);
      family(ObjectKind.ARGUMENT, n -> new Leaf(n, ObjectKind.ARGUMENT, this));
    }
  }

  public static class Schema extends Obj implements BasicModSchema {
    private Instant lastIntrospection;

    Schema(String name, Obj parent) {
      super(name, ObjectKind.SCHEMA, parent);
      for (ObjectKind k : List.of(ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.SEQUENCE)) family(k, n -> new Table(n, k, this));
      family(ObjectKind.ROUTINE, n -> new Routine(n, this));
    }

    @Override public void setLastIntrospectionLocalTimestamp(Instant instant) { lastIntrospection = instant; }
    @Override public Instant getLastIntrospectionLocalTimestamp() { return lastIntrospection; }
  }

  public static class Database extends Obj implements BasicModMateDatabase {
    private final Family<Schema> schemas;

    Database(String name, Obj parent) {
      super(name, ObjectKind.DATABASE, parent);
      schemas = family(ObjectKind.SCHEMA, n -> new Schema(n, this));
    }

    @Override public ModNamingFamily<Schema> getSchemas() { return schemas; }
  }

  public static class SingleRoot extends Database implements BasicSingleDatabaseRoot, BasicModRoot {
    private Version serverVersion;

    SingleRoot(String name) { super(name, null); }

    @Override public BasicDatabase getCurrentDatabase() { return this; }
    @Override public Iterable<? extends BasicDatabase> getAllDatabases() { return List.of(this); }
    @Override public void setServerVersion(Version version) { serverVersion = version; }
    @Override public Version getServerVersion() { return serverVersion; }
  }

  public static class MultiRoot extends Obj implements BasicModMultiDatabaseRoot {
    private final Family<Database> databases;
    private Version serverVersion;

    MultiRoot(String name) {
      super(name, ObjectKind.NONE, null);
      databases = family(ObjectKind.DATABASE, n -> new Database(n, this));
    }

    @Override public ModNamingFamily<Database> getDatabases() { return databases; }

    @Override
    public BasicDatabase getCurrentDatabase() {
      for (Database d : databases) if (d.isCurrent()) return d;
      return null;
    }

    @Override public Iterable<? extends BasicDatabase> getAllDatabases() { return databases; }
    @Override public void setServerVersion(Version version) { serverVersion = version; }
    @Override public Version getServerVersion() { return serverVersion; }
  }
}
