// Stand-in for the host IDE platform: a kind of database object.
package com.intellij.database.model;

public class ObjectKind {
  private static int next = 0;

  public static final ObjectKind NONE = new ObjectKind("none");
  public static final ObjectKind DATABASE = new ObjectKind("database");
  public static final ObjectKind SCHEMA = new ObjectKind("schema");
  public static final ObjectKind SEQUENCE = new ObjectKind("sequence");
  public static final ObjectKind TABLE = new ObjectKind("table");
  public static final ObjectKind VIEW = new ObjectKind("view");
  public static final ObjectKind COLUMN = new ObjectKind("column");
  public static final ObjectKind KEY = new ObjectKind("key");
  public static final ObjectKind FOREIGN_KEY = new ObjectKind("foreign-key");
  public static final ObjectKind INDEX = new ObjectKind("index");
  public static final ObjectKind ROUTINE = new ObjectKind("routine");
  public static final ObjectKind ARGUMENT = new ObjectKind("argument");
  public static final ObjectKind PACKAGE = new ObjectKind("package");
  public static final ObjectKind SYNONYM = new ObjectKind("synonym");
  public static final ObjectKind OBJECT_TYPE = new ObjectKind("object-type");
  public static final ObjectKind OBJECT_ATTRIBUTE = new ObjectKind("object-attribute");
  public static final ObjectKind ALIAS_TYPE = new ObjectKind("alias-type");
  public static final ObjectKind COLLECTION_TYPE = new ObjectKind("collection-type");
  public static final ObjectKind TABLE_TYPE = new ObjectKind("table-type");
  public static final ObjectKind TRIGGER = new ObjectKind("trigger");
  /** Kinds from here on are not model-applicable. */
  public static final ObjectKind UNKNOWN_OBJECT = new ObjectKind("unknown-object");
  public static final ObjectKind SCHEMA_OBJECT = new ObjectKind("schema-object");

  private final String code;
  private final int order;

  protected ObjectKind(String code) {
    this(code, next++);
  }

  protected ObjectKind(String code, int order) {
    this.code = code;
    this.order = order;
  }

  public int getOrder() {
    return order;
  }

  public String code() {
    return code;
  }

  @Override
  public String toString() {
    return code;
  }
}
