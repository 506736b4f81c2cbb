/*
 * Writes JDBC metadata rows into a BasicModModel. Each create method resolves its target through
 * child, which asks the parent for the naming family of an ObjectKind and calls createOrGet, then
 * sets string-keyed properties on it; a null parent or missing family turns the row into a no-op.
 * Key, foreign-key and index rows come one per column and are grouped by name and sorted by
 * sequence before the element is written. The catalog-is-schema flag decides how model schemas map
 * to JDBC catalog and schema pairs, and RoutineMap matches argument rows back to routines made
 * earlier.
 */
package com.intellij.database.dialects.base.introspector.jdbc;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.*;
import com.intellij.database.model.families.ModNamingFamily;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.*;

/**
 * Turns JDBC metadata rows into model elements: each row creates its element or confirms the
 * existing one (so it survives the sweep), and sets its details.
 */
public class JdbcIntrospectorHelper {
  private final BasicModModel myModel;
  private final Dbms myDbms;
  /**
   * MIXED by default; this class only stores it for callers to read back.
   */
  private DatabaseMetaDataWrapper.Casing myCasing = DatabaseMetaDataWrapper.Casing.MIXED;
  /**
   * False by default: schemas sit under databases and the catalog is their database.
   */
  private boolean myCatalogIsSchema;

  public JdbcIntrospectorHelper(@NotNull BasicModModel model, @NotNull Dbms dbms) {
    myModel = model;
    myDbms = dbms;
  }

  public void setCasing(DatabaseMetaDataWrapper.Casing casing) {
    myCasing = casing;
  }

  public DatabaseMetaDataWrapper.Casing getCasing() {
    return myCasing;
  }

  public void setCatalogIsSchema(boolean value) {
    myCatalogIsSchema = value;
  }

  /** Catalogs are shown as schemas (each database of the server is one schema). */
  public boolean isSchemaDbMode() {
    return myCatalogIsSchema;
  }

  public Dbms getDbms() {
    return myDbms;
  }

  /** The catalog a schema is read under: its database, itself in schema-db mode, null under a single-database root. */
  public @Nullable BasicModNamespace getDatabase(@NotNull BasicModSchema schema) {
    // In schema-db mode the schema stands for the catalog itself.
    if (myCatalogIsSchema) return schema;
    BasicModElement parent = schema.getParent();
    // A parent that is a database but also the root counts as no catalog, so a single-database
    // root yields null.
    return parent instanceof BasicModDatabase db && !(parent instanceof BasicRoot) ? db : null;
  }

  public @NotNull DatabaseMetaDataWrapper.Schema asSchema(@NotNull BasicModSchema schema) {
    // Schema-db mode puts the name in the catalog slot: schema "shop" gives ("shop", null);
    // otherwise a schema "public" under database "shop" gives ("shop", "public").
    if (myCatalogIsSchema) return new DatabaseMetaDataWrapper.Schema(schema.getName(), null);
    BasicModNamespace db = getDatabase(schema);
    return new DatabaseMetaDataWrapper.Schema(db == null ? null : db.getName(), schema.getName());
  }

  public @NotNull DatabaseMetaDataWrapper.TableRef asTable(@NotNull BasicModTableOrView table) {
    // Requires the table's parent to be a schema; anything else throws ClassCastException at the
    // cast.
    return new DatabaseMetaDataWrapper.TableRef(asSchema((BasicModSchema)table.getParent()), table.getName());
  }

  private static @Nullable <T extends BasicModNamedElement> T child(@Nullable BasicModElement parent, ObjectKind kind, String name) {
    // A null parent, or a parent with no family of that kind, gives null, and every caller then
    // skips the row.
    ModNamingFamily<T> family = parent == null ? null : JdbcIntrospectorLegacyModelUtils.familyOf(parent, kind);
    return family == null ? null : family.createOrGet(name);
  }

  public void createTable(@NotNull BasicModSchema schema, @NotNull DatabaseMetaDataWrapper.Table row) {
    // Type names not listed map to OTHER and so to UNKNOWN_OBJECT, so a table row with an unknown
    // type still lands under that kind if the schema has such a family.
    BasicModNamedElement t = child(schema, JdbcTableType.findByName(row.type()).getKind(), row.name());
    if (t == null) return;
    t.setProperty("type", row.type());
    t.setProperty("comment", row.remarks());
  }

  public void createColumns(@Nullable BasicModTableOrView table, @NotNull Iterator<DatabaseMetaDataWrapper.Column> rows) {
    // Consumes the iterator; with a null table every row is skipped.
    rows.forEachRemaining(row -> {
      BasicModNamedElement c = child(table, ObjectKind.COLUMN, row.name());
      if (c == null) return;
      c.setProperty("position", row.position());
      c.setProperty("type", row.type());
      c.setProperty("notNull", row.notNull());
      c.setProperty("default", row.defaultValue());
    });
  }

  /** Primary key rows, one per column, grouped by key name. */
  public void createKeys(@NotNull BasicModTableOrView table, @NotNull Iterator<DatabaseMetaDataWrapper.KeyColumn> rows) {
    Map<String, TreeMap<Integer, String>> keys = new LinkedHashMap<>();
    // An unnamed key becomes "<table>_pk", e.g. "orders_pk". The TreeMap orders columns by seq
    // whatever the row order, and a repeated seq keeps the last column. Keys are written in
    // first-seen order.
    rows.forEachRemaining(r -> keys.computeIfAbsent(r.keyName() == null ? table.getName() + "_pk" : r.keyName(), k -> new TreeMap<>())
      .put(r.seq(), r.column()));
    keys.forEach((name, cols) -> {
      BasicModNamedElement k = child(table, ObjectKind.KEY, name);
      if (k == null) return;
      // List.copyOf rejects null elements, so a key row with a null column name throws here.
      k.setProperty("columns", List.copyOf(cols.values()));
      k.setProperty("primary", true);
    });
  }

  /** Imported key rows, one per column, grouped by foreign key name. */
  public void createForeignKeys(@NotNull BasicModTableOrView table, @NotNull Iterator<DatabaseMetaDataWrapper.FKeyColumn> rows) {
    Map<String, TreeMap<Integer, DatabaseMetaDataWrapper.FKeyColumn>> fks = new LinkedHashMap<>();
    // An unnamed foreign key becomes "<table>_fk_<refTable>", e.g. "orders_fk_customers".
    rows.forEachRemaining(r -> fks.computeIfAbsent(r.fkName() == null ? table.getName() + "_fk_" + r.refTable() : r.fkName(), k -> new TreeMap<>())
      .put(r.seq(), r));
    fks.forEach((name, cols) -> {
      BasicModNamedElement fk = child(table, ObjectKind.FOREIGN_KEY, name);
      if (fk == null) return;
      // The lowest seq; each map holds at least one entry since it is made only on a put.
      DatabaseMetaDataWrapper.FKeyColumn first = cols.firstEntry().getValue();
      fk.setProperty("columns", cols.values().stream().map(DatabaseMetaDataWrapper.FKeyColumn::column).toList());
      // refSchema "sales" and refTable "customers" give "sales.customers"; a null refSchema gives
      // "customers".
      fk.setProperty("refTable", (first.refSchema() == null ? "" : first.refSchema() + ".") + first.refTable());
      fk.setProperty("refColumns", cols.values().stream().map(DatabaseMetaDataWrapper.FKeyColumn::refColumn).toList());
    });
  }

  /** Index rows, one per column, grouped by index name. */
  public void createIndices(@NotNull BasicModTableOrView table, @NotNull Iterator<DatabaseMetaDataWrapper.IndexColumn> rows) {
    Map<String, TreeMap<Integer, DatabaseMetaDataWrapper.IndexColumn>> indices = new LinkedHashMap<>();
    rows.forEachRemaining(r -> indices.computeIfAbsent(r.indexName(), k -> new TreeMap<>()).put(r.position(), r));
    indices.forEach((name, cols) -> {
      BasicModNamedElement ix = child(table, ObjectKind.INDEX, name);
      if (ix == null) return;
      ix.setProperty("columns", cols.values().stream().map(DatabaseMetaDataWrapper.IndexColumn::column).toList());
      // Uniqueness is read from the row with the lowest position.
      ix.setProperty("unique", cols.firstEntry().getValue().unique());
    });
  }

  public void createRoutine(@NotNull BasicModSchema schema, @NotNull DatabaseMetaDataWrapper.Routine row) {
    BasicModNamedElement r = child(schema, ObjectKind.ROUTINE, row.name);
    if (r == null) return;
    r.setProperty("specificName", row.specificName);
    // procedureReturnsResult gives "function", procedureNoResult gives "procedure", anything else
    // "routine"; RoutineMap.guessType reads this value back.
    r.setProperty("routineKind", row.procedureType == DatabaseMetaData.procedureReturnsResult ? "function"
                                 : row.procedureType == DatabaseMetaData.procedureNoResult ? "procedure" : "routine");
  }

  public @NotNull RoutineMap createRoutineMap() {
    return new RoutineMap();
  }

  /** Routines of a schema by specific name (else by name), to match argument rows to them. */
  public static class RoutineMap {
    /**
     * Specific names tell overloads apart; byName keeps only the first routine put under each
     * name.
     */
    private final Map<String, BasicModRoutine> bySpecificName = new HashMap<>();
    private final Map<String, BasicModRoutine> byName = new HashMap<>();

    public void put(@NotNull BasicModRoutine routine) {
      Object specific = routine.getProperty("specificName");
      // A later routine with the same specific name replaces the earlier one.
      if (specific != null) bySpecificName.put(specific.toString(), routine);
      byName.putIfAbsent(routine.getName(), routine);
    }

    public @Nullable BasicModRoutine get(@NotNull DatabaseMetaDataWrapper.Routine row) {
      // The specific name wins; the plain name is the fallback when the row has none or it matches
      // nothing. With f put as "f_1" then "f_2", a row "f_2" finds the second, a row with only
      // name "f" finds the first.
      BasicModRoutine r = row.specificName == null ? null : bySpecificName.get(row.specificName);
      return r != null ? r : byName.get(row.name);
    }

    /** The kind of the routine a row belongs to: function, procedure, or routine when unknown. */
    public @NotNull String guessType(@NotNull DatabaseMetaDataWrapper.Routine row) {
      BasicModRoutine r = get(row);
      Object kind = r == null ? null : r.getProperty("routineKind");
      // An unmatched routine or one with no routineKind gives "routine".
      return kind == null ? "routine" : kind.toString();
    }
  }

  public void createArguments(@Nullable BasicModRoutine routine, @NotNull Iterator<DatabaseMetaDataWrapper.Argument> rows) {
    rows.forEachRemaining(row -> {
      // A null or empty argument name becomes "#" plus the position: position 2 gives "#2".
      String name = row.name() == null || row.name().isEmpty() ? "#" + row.position() : row.name();
      BasicModNamedElement a = child(routine, ObjectKind.ARGUMENT, name);
      if (a == null) return;
      a.setProperty("position", row.position());
      a.setProperty("type", row.type());
      a.setProperty("direction", switch (row.direction()) {
        case DatabaseMetaData.procedureColumnIn -> "in";
        case DatabaseMetaData.procedureColumnOut -> "out";
        case DatabaseMetaData.procedureColumnInOut -> "inout";
        // Return and result columns both count as "return"; procedureColumnUnknown and any other
        // value give "unknown".
        case DatabaseMetaData.procedureColumnReturn, DatabaseMetaData.procedureColumnResult -> "return";
        default -> "unknown";
      });
    });
  }

  public void createType(@NotNull BasicModSchema schema, @NotNull DatabaseMetaDataWrapper.Type row, @NotNull ObjectKind kind) {
    BasicModNamedElement t = child(schema, kind, row.name());
    // The caller chooses the kind; only the JDBC type code is stored.
    if (t != null) t.setProperty("jdbcType", row.jdbcType());
  }

  public void createUserDefinedType(@NotNull BasicModSchema schema, @NotNull DatabaseMetaDataWrapper.Udt row) {
    // STRUCT maps to an object type, DISTINCT to an alias type, ARRAY to a collection type, and
    // any other data type to a table type.
    ObjectKind kind = switch (row.dataType()) {
      case Types.STRUCT -> ObjectKind.OBJECT_TYPE;
      case Types.DISTINCT -> ObjectKind.ALIAS_TYPE;
      case Types.ARRAY -> ObjectKind.COLLECTION_TYPE;
      default -> ObjectKind.TABLE_TYPE;
    };
    BasicModNamedElement t = child(schema, kind, row.name());
    if (t == null) return;
    t.setProperty("className", row.className());
    t.setProperty("comment", row.remarks());
  }

  public void createUserDefinedTypeAttributes(@Nullable BasicModElement type, @NotNull Iterator<DatabaseMetaDataWrapper.Attribute> rows) {
    rows.forEachRemaining(row -> {
      BasicModNamedElement a = child(type, ObjectKind.OBJECT_ATTRIBUTE, row.name());
      if (a == null) return;
      a.setProperty("position", row.position());
      a.setProperty("type", row.type());
    });
  }

  /** Under a root of several databases: the schema's database, made if missing. */
  public @Nullable BasicModElement createDatabaseFor(@NotNull DatabaseMetaDataWrapper.Schema schema) {
    // Null unless the root holds several databases and the schema names one; otherwise returns
    // that database, made if missing.
    if (!(myModel.getRoot() instanceof BasicModMultiDatabaseRoot root) || schema.database == null) return null;
    return root.getDatabases().createOrGet(schema.database);
  }

  public void createSchema(@NotNull DatabaseMetaDataWrapper.Schema schema) {
    BasicModRoot root = myModel.getRoot();
    if (root instanceof BasicModMultiDatabaseRoot multi) {
      // Uses get, not createOrGet, so a schema whose database is not yet in the model is dropped;
      // createDatabase or createDatabaseFor must run first.
      BasicModDatabase db = schema.database == null ? null : multi.getDatabases().get(schema.database);
      if (db != null) db.getSchemas().createOrGet(schema.name);
    }
    else {
      // Any other root: the schema goes directly under the root and its database part is ignored.
      child(root, ObjectKind.SCHEMA, schema.name);
    }
  }

  public void createDatabase(@NotNull String name) {
    // No-op unless the root holds several databases.
    if (myModel.getRoot() instanceof BasicModMultiDatabaseRoot root) root.getDatabases().createOrGet(name);
  }

  /** JDBC table types and the model kinds they become. */
  public enum JdbcTableType {
    TABLE(ObjectKind.TABLE, "TABLE", "BASE TABLE", "PARTITIONED TABLE", "FOREIGN TABLE"),
    VIEW(ObjectKind.VIEW, "VIEW", "MATERIALIZED VIEW"),
    SEQUENCE(ObjectKind.SEQUENCE, "SEQUENCE"),
    SYNONYM(ObjectKind.SYNONYM, "SYNONYM", "ALIAS"),
    /**
     * OTHER lists no names, so findByName reaches it only as the fallback.
     */
    OTHER(ObjectKind.UNKNOWN_OBJECT);

    private final ObjectKind kind;
    private final String[] names;

    JdbcTableType(ObjectKind kind, String... names) {
      this.kind = kind;
      this.names = names;
    }

    public ObjectKind getKind() {
      return kind;
    }

    /** The type of that name (case ignored); OTHER for types not listed, never null. */
    public static @NotNull JdbcTableType findByName(@Nullable String name) {
      for (JdbcTableType t : values()) {
        // Input is trimmed and compared ignoring case, so " view " gives VIEW; null becomes "",
        // which matches no listed name and so gives OTHER.
        for (String n : t.names) if (n.equalsIgnoreCase(name == null ? "" : name.trim())) return t;
      }
      return OTHER;
    }
  }
}
