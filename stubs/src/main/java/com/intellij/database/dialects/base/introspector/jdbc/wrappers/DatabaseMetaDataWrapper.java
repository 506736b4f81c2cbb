// Stand-in for the host IDE platform: JDBC metadata as row iterators, over java.sql.DatabaseMetaData.
// Rows are read at once and the result set closed; schema and table names passed to the driver
// as LIKE patterns are escaped.
package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.remote.jdbc.RemoteDatabaseMetaData;
import com.intellij.util.PairConsumer;
import com.intellij.util.containers.JBIterable;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.*;
import java.util.function.Function;

public class DatabaseMetaDataWrapper {
  public enum Casing { UPPER, LOWER, MIXED }

  private final DatabaseConnectionCore connection;
  private final DatabaseMetaData md;
  private PairConsumer<String, Throwable> errorSink = (s, t) -> {};

  private DatabaseMetaDataWrapper(DatabaseConnectionCore connection, DatabaseMetaData md) {
    this.connection = connection;
    this.md = md;
  }

  public static DatabaseMetaDataWrapper create(DatabaseConnectionCore connection, RemoteDatabaseMetaData metaData) throws SQLException {
    if (metaData.metaData() == null) throw new SQLException("no metadata");
    return new DatabaseMetaDataWrapper(connection, metaData.metaData());
  }

  public DatabaseMetaDataWrapper withErrorSink(PairConsumer<String, Throwable> sink) {
    errorSink = sink;
    return this;
  }

  public DatabaseConnectionCore getConnection() { return connection; }

  public Casing getCasing() {
    try {
      return md.storesUpperCaseIdentifiers() ? Casing.UPPER : md.storesLowerCaseIdentifiers() ? Casing.LOWER : Casing.MIXED;
    }
    catch (SQLException e) {
      errorSink.consume("casing", e);
      return Casing.MIXED;
    }
  }

  public String[] getAllTableTypes() throws SQLException {
    List<String> r = new ArrayList<>();
    try (ResultSet rs = md.getTableTypes()) {
      while (rs.next()) r.add(rs.getString(1).trim());
    }
    return r.toArray(String[]::new);
  }

  // ---- rows
  public static class Schema {
    public String database;
    public final String name;

    public Schema(String database, String name) {
      this.database = database;
      this.name = name;
    }
  }

  public static class TableRef {
    public final Schema schema;
    public final String name;

    public TableRef(Schema schema, String name) {
      this.schema = schema;
      this.name = name;
    }
  }

  public record Table(String schema, String name, String type, String remarks) {}
  public record Column(String table, String name, int position, String type, int jdbcType, int size, int scale, boolean notNull, String defaultValue) {}
  public record KeyColumn(String keyName, String column, int seq) {}
  public record FKeyColumn(String fkName, String column, String refSchema, String refTable, String refColumn, int seq) {}
  public record IndexColumn(String indexName, String column, boolean unique, int position) {}
  public static class Routine {
    public final String name;
    public final String specificName;
    public final int procedureType;
    /** What the caller's guesser makes of it (argument groups only). */
    public Object kind;

    public Routine(String name, String specificName, int procedureType) {
      this.name = name;
      this.specificName = specificName;
      this.procedureType = procedureType;
    }
  }
  public record Argument(String name, int position, int direction, String type) {}
  public record Type(String name, int jdbcType) {}
  public record Udt(String name, String className, int dataType, String remarks) {}
  public record Attribute(String name, String type, int position) {}
  public static class Group {
    public final String name;

    public Group(String name) { this.name = name; }
  }

  // ---- iterators
  public static class RowIterator<R> implements Iterator<R>, AutoCloseable {
    protected final Iterator<R> rows;

    RowIterator(List<R> rows) { this.rows = rows.iterator(); }

    @Override public boolean hasNext() { return rows.hasNext(); }
    @Override public R next() { return rows.next(); }
    /**
     * Closing does nothing in this stub, because every row was read into a list when the iterator
     * was made. The platform's iterators keep the JDBC result set open while they are walked, and
     * closing them releases it.
     */
    @Override public void close() throws SQLException {}

    public <T> RowIterator<T> map(Function<R, T> f) {
      List<T> r = new ArrayList<>();
      rows.forEachRemaining(x -> r.add(f.apply(x)));
      return new RowIterator<>(r);
    }
  }

  /** Yields one row per group; groupIt() gives the rows of the group last yielded. */
  public static class GroupingIterator<G, R> extends RowIterator<G> {
    private final Map<G, List<R>> groups;
    private G current;

    GroupingIterator(LinkedHashMap<G, List<R>> groups) {
      super(new ArrayList<>(groups.keySet()));
      this.groups = groups;
    }

    @Override public G next() { return current = super.next(); }

    public Iterator<R> groupIt() { return groups.getOrDefault(current, List.of()).iterator(); }
  }

  private interface RowReader<R> {
    R read(ResultSet rs) throws SQLException;
  }

  private static <R> List<R> read(ResultSet rs, RowReader<R> reader) throws SQLException {
    List<R> r = new ArrayList<>();
    try (rs) {
      while (rs.next()) r.add(reader.read(rs));
    }
    return r;
  }

  private String escape(String name) throws SQLException {
    if (name == null) return null;
    String esc = md.getSearchStringEscape();
    if (esc == null || esc.isEmpty()) return name;
    return name.replace(esc, esc + esc).replace("_", esc + "_").replace("%", esc + "%");
  }

  private static String catalog(Schema s) {
    return s.database == null || s.database.isEmpty() ? null : s.database;
  }

  private static String pattern(String p) {
    return p == null ? "%" : p;
  }

  public RowIterator<String> databases() throws SQLException {
    return new RowIterator<>(read(md.getCatalogs(), rs -> rs.getString("TABLE_CAT")));
  }

  /** Schemas of the given catalogs (of the current one when none is given). */
  public RowIterator<Schema> schemas(JBIterable<String> catalogs) throws SQLException {
    List<Schema> r = new ArrayList<>();
    List<String> names = catalogs.toList();
    for (String c : names.isEmpty() ? Collections.<String>singletonList(null) : names) {
      r.addAll(read(md.getSchemas(c, null), rs -> new Schema(rs.getString("TABLE_CATALOG"), rs.getString("TABLE_SCHEM"))));
    }
    return new RowIterator<>(r);
  }

  public RowIterator<Table> tables(Schema s, String namePattern, String[] types) throws SQLException {
    return new RowIterator<>(read(md.getTables(catalog(s), escape(s.name), pattern(namePattern), types),
                                  rs -> new Table(rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), rs.getString("TABLE_TYPE"), rs.getString("REMARKS"))));
  }

  public GroupingIterator<Group, Column> tableColumns(Schema s, String namePattern, Set<String> tables) throws SQLException {
    List<Column> cols = read(md.getColumns(catalog(s), escape(s.name), pattern(namePattern), "%"), rs -> new Column(
      rs.getString("TABLE_NAME"), rs.getString("COLUMN_NAME"), rs.getInt("ORDINAL_POSITION"), rs.getString("TYPE_NAME"), rs.getInt("DATA_TYPE"),
      rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"), rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls, rs.getString("COLUMN_DEF")));
    return group(cols, Column::table, tables);
  }

  public GroupingIterator<Group, Attribute> userDefinedTypeAttributes(Schema s, String namePattern, Set<String> types) throws SQLException {
    List<String[]> rows = read(md.getAttributes(catalog(s), escape(s.name), pattern(namePattern), "%"),
                               rs -> new String[]{rs.getString("TYPE_NAME"), rs.getString("ATTR_NAME"), rs.getString("ATTR_TYPE_NAME"), rs.getString("ORDINAL_POSITION")});
    LinkedHashMap<Group, List<Attribute>> groups = new LinkedHashMap<>();
    Map<String, Group> byName = new HashMap<>();
    for (String[] r : rows) {
      if (!types.contains(r[0])) continue;
      groups.computeIfAbsent(byName.computeIfAbsent(r[0], Group::new), g -> new ArrayList<>()).add(new Attribute(r[1], r[2], Integer.parseInt(r[3])));
    }
    return new GroupingIterator<>(groups);
  }

  private static GroupingIterator<Group, Column> group(List<Column> rows, Function<Column, String> key, Set<String> only) {
    LinkedHashMap<Group, List<Column>> groups = new LinkedHashMap<>();
    Map<String, Group> byName = new HashMap<>();
    for (Column c : rows) {
      String k = key.apply(c);
      if (only != null && !only.contains(k)) continue;
      groups.computeIfAbsent(byName.computeIfAbsent(k, Group::new), g -> new ArrayList<>()).add(c);
    }
    return new GroupingIterator<>(groups);
  }

  public RowIterator<KeyColumn> tableKeys(TableRef t) throws SQLException {
    return new RowIterator<>(read(md.getPrimaryKeys(catalog(t.schema), t.schema.name, t.name),
                                  rs -> new KeyColumn(rs.getString("PK_NAME"), rs.getString("COLUMN_NAME"), rs.getInt("KEY_SEQ"))));
  }

  public RowIterator<FKeyColumn> tableFKeyColumns(TableRef t) throws SQLException {
    return new RowIterator<>(read(md.getImportedKeys(catalog(t.schema), t.schema.name, t.name), rs -> new FKeyColumn(
      rs.getString("FK_NAME"), rs.getString("FKCOLUMN_NAME"), rs.getString("PKTABLE_SCHEM"), rs.getString("PKTABLE_NAME"),
      rs.getString("PKCOLUMN_NAME"), rs.getInt("KEY_SEQ"))));
  }

  public RowIterator<IndexColumn> tableIndexColumns(TableRef t) throws SQLException {
    List<IndexColumn> r = read(md.getIndexInfo(catalog(t.schema), t.schema.name, t.name, false, true), rs -> new IndexColumn(
      rs.getString("INDEX_NAME"), rs.getString("COLUMN_NAME"), !rs.getBoolean("NON_UNIQUE"), rs.getInt("ORDINAL_POSITION")));
    r.removeIf(i -> i.indexName() == null);
    return new RowIterator<>(r);
  }

  public RowIterator<Routine> routines(Schema s, String namePattern, String unused) throws SQLException {
    return new RowIterator<>(read(md.getProcedures(catalog(s), escape(s.name), pattern(namePattern)), rs -> new Routine(
      rs.getString("PROCEDURE_NAME"), rs.getString("SPECIFIC_NAME"), rs.getInt("PROCEDURE_TYPE"))));
  }

  /** Arguments grouped by routine; each group's routine row gets kind = guesser(row). */
  public GroupingIterator<Routine, Argument> routineArguments(Schema s, String namePattern, Function<Routine, ?> guesser) throws SQLException {
    List<Object[]> rows = read(md.getProcedureColumns(catalog(s), escape(s.name), pattern(namePattern), "%"), rs -> new Object[]{
      rs.getString("PROCEDURE_NAME"), rs.getString("SPECIFIC_NAME"),
      new Argument(rs.getString("COLUMN_NAME"), rs.getInt("ORDINAL_POSITION"), rs.getInt("COLUMN_TYPE"), rs.getString("TYPE_NAME"))});
    LinkedHashMap<Routine, List<Argument>> groups = new LinkedHashMap<>();
    Map<String, Routine> bySpecific = new HashMap<>();
    for (Object[] r : rows) {
      Routine routine = bySpecific.computeIfAbsent((String)r[1], k -> {
        Routine x = new Routine((String)r[0], k, DatabaseMetaData.procedureResultUnknown);
        x.kind = guesser.apply(x);
        return x;
      });
      groups.computeIfAbsent(routine, k -> new ArrayList<>()).add((Argument)r[2]);
    }
    return new GroupingIterator<>(groups);
  }

  public RowIterator<Type> types() throws SQLException {
    return new RowIterator<>(read(md.getTypeInfo(), rs -> new Type(rs.getString("TYPE_NAME"), rs.getInt("DATA_TYPE"))));
  }

  public RowIterator<Udt> userDefinedTypes(Schema s, String namePattern) throws SQLException {
    return new RowIterator<>(read(md.getUDTs(catalog(s), escape(s.name), pattern(namePattern), null), rs -> new Udt(
      rs.getString("TYPE_NAME"), rs.getString("CLASS_NAME"), rs.getInt("DATA_TYPE"), rs.getString("REMARKS"))));
  }
}
