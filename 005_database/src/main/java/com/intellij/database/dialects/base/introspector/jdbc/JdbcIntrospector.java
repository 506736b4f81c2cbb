/*
 * Builds and refreshes a database object model using only the standard JDBC metadata of a live
 * connection. Introspection tasks and the public introspectAuto entry points all reduce to two
 * steps. First the database and schema lists are read through introspectNamespaces,
 * retrieveDatabases or retrieveSchemasOfDatabase. Then the chosen schemas are read in
 * introspectSchemasByCatalogs, which switches the connection catalog per database and restores it
 * afterwards. Every child family is refreshed the same way: existing children are marked
 * sync-pending, JdbcIntrospectorHelper turns metadata rows into model elements, and cleanupFamily
 * then removes still-pending children and sorts. init must run before attachToDB and any
 * introspection, because it creates the helper they all use.
 */
package com.intellij.database.dialects.base.introspector.jdbc;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DataSourceSchemaMapping;
import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.base.introspector.BaseIntrospector;
import com.intellij.database.dialects.base.introspector.BaseMultiDatabaseIntrospectorKt;
import com.intellij.database.dialects.base.introspector.BaseSingleDatabaseIntrospectorKt;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.MetaDataUtil;
import com.intellij.database.introspection.CheckUptodatenessIntrospectionTask;
import com.intellij.database.introspection.DBIntrospectionContext;
import com.intellij.database.introspection.DBIntrospectionException;
import com.intellij.database.introspection.DBIntrospectionOptions;
import com.intellij.database.introspection.DBIntrospector;
import com.intellij.database.introspection.DatabaseIntrospectionTask;
import com.intellij.database.introspection.DatabaseObjectsIntrospectionTask;
import com.intellij.database.introspection.IntrospectionTask;
import com.intellij.database.introspection.IntrospectionTaskHelperFun;
import com.intellij.database.introspection.IntrospectionTasks;
import com.intellij.database.introspection.ListSchemasTask;
import com.intellij.database.introspection.RegularIntrospectionTask;
import com.intellij.database.introspection.SchemasIntrospectionTask;
import com.intellij.database.introspection.ServerObjectsIntrospectionTask;
import com.intellij.database.layoutedQueries.DBTransaction;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.ModelFun;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.PerObjectVersion;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModDatabase;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModMateDatabase;
import com.intellij.database.model.basic.BasicModMixinElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModMultiDatabaseRoot;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModNamespace;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicModRoutine;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicModTableOrView;
import com.intellij.database.model.basic.BasicMultiDatabaseRoot;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.basic.BasicSingleDatabaseRoot;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.remote.jdba.core.ConnectionInfo;
import com.intellij.database.remote.jdbc.RemoteDatabaseMetaData;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.TreePattern;
import com.intellij.database.util.Version;
import com.intellij.database.util.common.CalendarFun;
import com.intellij.openapi.util.Conditions;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.FactoryMap;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.MultiMap;

import java.sql.SQLException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JdbcIntrospector extends BaseIntrospector<BasicModRoot> {
  /**
   * Database name that asSchema gives to a metadata Schema lacking one; fillSchemas sets it from
   * the first row read while the model root holds the schema family itself.
   */
  private String database;
  /**
   * Table type names from the driver, re-read at the start of each introspectSchemas call and
   * passed to meta.tables as its type filter; null when reading them failed.
   */
  private String[] myTableTypes;
  /**
   * Model kinds matching myTableTypes; null when no type names are known, which getTableFamilies
   * treats as allowing every table-like kind.
   */
  private Set<ObjectKind> myTableKinds;
  /**
   * Created once in init and rejected on a second init; turns metadata rows into model elements
   * and receives the casing and catalog-is-schema settings.
   */
  private JdbcIntrospectorHelper myHelper;
  /**
   * Captured in attachToDB and cleared in detachFromDB; getCurrentDatabase and the isCurrent
   * checks compare names against it, so while detached nothing counts as current.
   */
  private ConnectionInfo myInfo;
  /**
   * Set by ensureHaveSourceLoader according to the source-loading option; when null,
   * introspectSchemasByCatalogs skips the source pass entirely.
   */
  private @Nullable JdbcSourceLoader mySrcLoader = null;

  /**
   * Taken from the data source in init, not from the init argument, which only goes to super.init.
   * listAllSchemasToIntrospect and the database filter in introspectNamespaces() match against it;
   * with null, only current namespaces match.
   */
  private TreePattern introspectionScope = null;
  /**
   * True iff schemas of all databases have already been introspected
   */
  private boolean namespacesAreIntrospected = false;
  /**
   * Set once introspectAllAutomatically completes a full pass; nothing in this class resets it, so
   * later full requests only repeat the guarded namespace step.
   */
  private boolean introspectAutoFinished = false;

  public JdbcIntrospector(@NotNull DBIntrospectionContext context,
                          @NotNull Nature nature,
                          @NotNull Dbms dbms,
                          @NotNull ModelFactory modelFactory) {
    super(context, nature, dbms, modelFactory);
  }

  @Override
  public @NotNull BasicModModel init(@Nullable BasicModModel model,
                                     @NotNull LocalDataSource dataSource,
                                     @Nullable TreePattern introspectionScope) {
    // The helper wraps the model, so it can only be created after the base class has built or
    // adopted that model.
    BasicModModel myModel = super.init(model, dataSource, introspectionScope);
    // A second init would replace the helper and lose the casing and catalog settings already
    // pushed into it, so it fails fast.
    if (myHelper != null) throw new IllegalStateException(getClass().getSimpleName() + " already initialized");
    myHelper = new JdbcIntrospectorHelper(myModel, dbms);
    this.introspectionScope = dataSource.getIntrospectionScope();
    return myModel;
  }

  @Override
  protected @Nullable BasicDatabase reifyDatabase(@NotNull DBTransaction transaction, @NotNull String databaseName) {
    // Looks in the model first and reads the database list from the server only for an unknown
    // name; the result is still null if the server does not list it either.
    var db = findDatabase(databaseName);
    if (db == null) {
      retrieveDatabases();
      db = findDatabase(databaseName);
    }
    return db;
  }

  @Override
  protected @Nullable BasicDatabase findDatabase(@NotNull String databaseName) {
    var model = getMyModel();
    var root = model.getRoot();
    // "@" and the empty name both stand for the root's current database. On a single-database root
    // the name must equal the root's own name; e.g. root "main" asked for "other" gives null.
    if (databaseName.equals("@") || databaseName.isEmpty()) {
      return root.getCurrentDatabase();
    }
    if (root instanceof BasicSingleDatabaseRoot singleDb) {
      return singleDb.getName().equals(databaseName) ? singleDb : null;
    }
    if (root instanceof BasicMultiDatabaseRoot multiDb) {
      return multiDb.getDatabases().get(databaseName);
    }
    return null;
  }

  @Override
  protected void introspectNamespaces(@NotNull DBTransaction transaction, @NotNull IntrospectionTask task) {
    // A task naming one database lists only that database's schemas and leaves
    // namespacesAreIntrospected unchanged, so a later global listing still runs.
    BasicDatabase theOnlyDatabase = taskHelper.specifiedDatabaseOf(task);
    if (theOnlyDatabase != null) {
      retrieveSchemasOfDatabase(theOnlyDatabase); // single-database introspection
    }
    else {
      // the global one
      if (isMetadataAccessDependsOnConnection()) {
        retrieveDatabases();
        var theModel = getModel();
        Collection<? extends BasicDatabase> databasesToProcess = JBIterable.from(theModel.getRoot().getAllDatabases()).filter(
          it -> inIntrospectionScope(it)).toList();
        for (var db : databasesToProcess) {
          if (canAccessDatabaseInThisConnection(db)) {
            retrieveSchemasOfDatabase(db);
          }
          else {
            IntrospectionTask additionalTask = new ListSchemasTask(db.getName());
            deferTask(additionalTask);
          }
        }
      }
      else {
        introspectNamespaces();
      }
      // Set in both branches of the global case so later introspectNamespaces() calls return at
      // once.
      namespacesAreIntrospected = true;
    }
  }

  @Override
  protected void introspectGeneral(@NotNull DBTransaction transaction) {
    introspectAllAutomatically();
  }

  @Override
  protected void introspectDatabase(@NotNull DBTransaction transaction, @NotNull DatabaseIntrospectionTask task) {
    var root = getRoot();
    // A single-database root has nothing to narrow to, so the whole in-scope area is read. A
    // multi-database root first re-reads the schema list of the task's database, so the following
    // pass sees its current schemas.
    if (root instanceof BasicSingleDatabaseRoot) {
      introspectAutoInTran(transaction, null);
    }
    else if (root instanceof BasicMultiDatabaseRoot) {
      var database = getDatabaseOrSole(task);
      if (database == null) {
        throw new IllegalArgumentException(
          "Cannot perform the database introspection task when the database is not properly specified in the task: " + task);
      }
      retrieveSchemasOfDatabase(database);
      introspectAutoInTran(transaction, Collections.singleton(database));
    }
  }

  @Override
  protected void introspectSchemas(@NotNull DBTransaction transaction, @NotNull SchemasIntrospectionTask task) {
    var database = getDatabaseOrSole(task);
    if (database == null) {
      throw new IllegalArgumentException(
        "Cannot perform schemas introspection task because the related database is not properly specified: " + task);
    }
    // Schemas are matched by name among those already in the model; the list is not re-read. If no
    // name matches, the empty collection makes introspectAutoInTran fall back to a full pass.
    var schemas = ModelFun.elementsByNames(database.getSchemas(), task.getSchemaNames());
    introspectAutoInTran(transaction, schemas);
  }

  /**
   * Uses the task's database if it names one, else the current database, else the only database
   * when exactly one exists. With several and none current it returns null, which
   * introspectDatabase and introspectSchemas turn into IllegalArgumentException.
   */
  private @Nullable BasicDatabase getDatabaseOrSole(@NotNull IntrospectionTask task) {
    BasicDatabase database = taskHelper.specifiedDatabaseOf(task);
    if (database == null) {
      // fallback - find the only one
      database = getCurrentOrSole(getModel().getRoot().getAllDatabases());
    }
    return database;
  }

  @Override
  protected void introspectRegularElements(@NotNull DBTransaction transaction, @NotNull RegularIntrospectionTask task) {
    Collection<BasicSchema> schemasToIntrospect;
    var taskDatabase = getDatabaseOrSole(task);
    // A task that includes the database itself re-reads that database's schema list and takes all
    // its in-scope schemas; otherwise only the schemas holding the task's elements are read.
    if (taskDatabase != null && task.getContainsDatabaseItself()) {
      retrieveSchemasOfDatabase(taskDatabase);
      schemasToIntrospect = getDatabaseSchemasInScope(taskDatabase);
    }
    else {
      schemasToIntrospect = IntrospectionTaskHelperFun.schemasOf(taskHelper, task.getElementsToRefresh());
    }
    introspectSchemasInThisConnection(schemasToIntrospect);
  }

  @Override
  protected void introspectServerElements(@NotNull DBTransaction transaction, @NotNull ServerObjectsIntrospectionTask task) {
    // JdbcNature returns false here, so with that nature this task does nothing.
    if (nature.getSupportServerObjects()) introspectAllAutomatically();
  }

  @Override
  protected void introspectDatabaseObjects(@NotNull DBTransaction transaction, @NotNull DatabaseObjectsIntrospectionTask task) {

  }

  /**
   * @param namespaces specified namespaces, if not present introspects everything that's in scope
   */
  @Override
  protected void introspectAutoInTran(@NotNull DBTransaction tran, @Nullable Collection<? extends BasicNamespace> namespaces) {
    // Null and empty are treated alike and both mean everything in scope.
    if (namespaces == null || namespaces.isEmpty()) {
      // everything
      introspectAllAutomatically();
    }
    else {
      // specified namespaces
      introspectSpecifiedAreasAutomatically(namespaces.toArray(BasicNamespace[]::new));
    }
  }

  @Override
  protected void checkUptodate(@NotNull DBTransaction transaction, @NotNull CheckUptodatenessIntrospectionTask task) {
    logWarn("JdbcIntrospector doesn't support outdated objects checking");
  }

  @Override
  public void introspectAuto() {
    // Each public entry point checks the connection up front rather than failing later inside
    // createMeta.
    if (getDbConnection() == null) throw new AssertionError("Not connected to database");
    introspectAllAutomatically();
  }

  @Override
  public void introspectAuto(BasicNamespace @NotNull [] namespaces) {
    if (getDbConnection() == null) throw new AssertionError("Not connected to database");
    if (namespaces.length > 0) {
      introspectSpecifiedAreasAutomatically(namespaces);
    }
    else {
      introspectAllAutomatically();
    }
  }

  private void introspectAllAutomatically() {
    // The namespace list is read first, and only once per instance, so the schemas to read exist
    // in the model before they are chosen.
    introspectNamespaces();
    // One full pass per instance; repeated full requests return here without re-reading any
    // objects.
    if (introspectAutoFinished) {
      return;
    }
    var model = getModel();
    var root = model.getRoot();
    // Databases outside the scope are skipped; reachable ones are read now over this connection,
    // and the rest become deferred database tasks.
    if (isMetadataAccessDependsOnConnection()) {
      Iterable<? extends BasicDatabase> databases = root.getAllDatabases();
      for (var db : databases) {
        if (!inIntrospectionScope(db)) {
          continue;
        }
        if (canAccessDatabaseInThisConnection(db)) {
          List<@NotNull BasicSchema> schemasToIntrospect = getDatabaseSchemasInScope(db);
          introspectSchemasInThisConnection(schemasToIntrospect);
        }
        else {
          var additionalTask = IntrospectionTasks.prepareDatabaseTask(db);
          deferTask(additionalTask);
        }
      }
    }
    else {
      // Otherwise one pass covers every in-scope schema of every in-scope database, both of which
      // inScope decides.
      List<BasicSchema> schemasToIntrospect = listAllSchemasToIntrospect(root, introspectionScope);
      introspectSchemasInThisConnection(schemasToIntrospect);
    }
    introspectAutoFinished = true;
  }

  private @NotNull List<@NotNull BasicSchema> getDatabaseSchemasInScope(@NotNull BasicDatabase db) {
    // Keeps only schemas that pass the scope check and are BasicSchema instances.
    List<@NotNull BasicSchema> schemasToIntrospect =
      db.getSchemas().jbi().filter(it -> inIntrospectionScope(it)).filter(BasicSchema.class).toList();
    return schemasToIntrospect;
  }

  @Override
  protected @NotNull ConnectionApplicability checkConnectionApplicable(@NotNull IntrospectionTask task) {
    // With no resolvable database the connection is fully applicable, or only partially when
    // metadata access depends on the connection. With a database, it is all or nothing on whether
    // this connection can reach it.
    var taskDatabase = getDatabaseOrSole(task);

    if (taskDatabase == null) {
      var applicability =
        isMetadataAccessDependsOnConnection() ? ConnectionApplicability.connApplicablePartial : ConnectionApplicability.connApplicableFull;
      return applicability;
    }
    else {
      var applicability =
        canAccessDatabaseInThisConnection(taskDatabase) ? ConnectionApplicability.connApplicableFull : ConnectionApplicability.connInapplicable;
      return applicability;
    }
  }

  private boolean canAccessDatabaseInThisConnection(@NotNull BasicDatabase database) {
    var conn = getDbConnection();
    // No connection means no access; no accessibility matcher means every database is reachable.
    if (conn == null) return false;
    var accessibilityMatcher = getAccessibilityMatcher();
    if (accessibilityMatcher == null) return true;
    return accessibilityMatcher.isDatabaseAccessible(conn.getConnectionPoint(), database);
  }

  /**
   * Returns all relevant schemas, alas that does not include bare databases.
   */
  private static List<BasicSchema> listAllSchemasToIntrospect(@NotNull BasicRoot root, @Nullable TreePattern scope) {
    // In a multi-database root each database must be in scope before its schemas are checked; a
    // single-database root is itself the database. Any other root kind yields an empty list.
    var schemasToIntrospect = new ArrayList<BasicSchema>();
    if (root instanceof BasicMultiDatabaseRoot multiDbRoot) {
      for (var db : multiDbRoot.getDatabases()) {
        @SuppressWarnings("MagicConstant")
        boolean ok = inScope(db, scope);
        if (ok) {
          listDatabaseSchemasToIntrospect(db, scope, schemasToIntrospect);
        }
      }
    }
    else if (root instanceof BasicSingleDatabaseRoot singleDbRoot) {
      listDatabaseSchemasToIntrospect(singleDbRoot, scope, schemasToIntrospect);
    }
    return schemasToIntrospect;
  }

  /**
   * Appends to the caller's container rather than returning a list, so one list can gather schemas
   * from several databases.
   */
  public static void listDatabaseSchemasToIntrospect(@NotNull BasicDatabase database,
                                                     @Nullable TreePattern scope,
                                                     @NotNull Collection<BasicSchema> container) {
    for (var sc : database.getSchemas()) {
      @SuppressWarnings("MagicConstant")
      boolean ok = inScope(sc, scope);
      if (ok) {
        container.add(sc);
      }
    }
  }

  private static boolean inScope(@NotNull BasicNamespace namespace, @Nullable TreePattern scope) {
    // Without a scope only current namespaces match; e.g. with scope null and schemas "public"
    // (current) and "audit", only "public" is chosen.
    return scope != null ? DataSourceSchemaMapping.matches(scope, namespace) : namespace.isCurrent();
  }

  private void introspectSpecifiedAreasAutomatically(BasicNamespace @NotNull [] namespaces) {
    // Callers pass at least one namespace; with none, schemas() would walk the whole model instead
    // of the requested area.
    assert namespaces.length > 0;
    introspectSchemasInThisConnection(schemas(namespaces));
  }

  /**
   * All schema work runs inside one model modification with a fresh metadata wrapper, which also
   * refreshes the helper's casing. Only BasicModSchema instances are passed on.
   */
  private void introspectSchemasInThisConnection(@NotNull Collection<@NotNull BasicSchema> schemas) {
    var model = getModel();
    model.modify(BasicModRoot.class, root -> {
      DatabaseMetaDataWrapper meta = createMetaAndUpdateHelper();
      var schemasIterable = JBIterable.from(schemas);
      introspectSchemas(meta, schemasIterable.filter(BasicModSchema.class));
    });
  }

  @Override
  public void introspectNamespaces() {
    if (getDbConnection() == null) throw new AssertionError("Not connected to database");
    if (namespacesAreIntrospected) {
      return;
    }
    var model = getModel();
    model.modify(BasicModRoot.class, root -> {
      // introspectDatabaseList also reads the schemas of the current database. On multi-database
      // roots the schema lists of all in-scope databases are then read too.
      DatabaseMetaDataWrapper meta = createMetaAndUpdateHelper();
      introspectDatabaseList(meta);
      if (root instanceof BasicModMultiDatabaseRoot multiDbRoot) {
        var databases = multiDbRoot.getDatabases().jbi().filter(it -> inScope(it, introspectionScope));
        introspectSchemaList(meta, databases);
      }
    });
    // Set only after the modification completes, so a failure inside leaves the listing to be
    // retried on the next call.
    namespacesAreIntrospected = true;
  }

  /**
   * @apiNote goes to <code>introspectDatabaseList(meta)</code>
   */
  private void retrieveDatabases() {
    // Unlike introspectNamespaces(), this has no once-only guard and leaves
    // namespacesAreIntrospected alone, so it re-reads the database list on every call.
    var model = getModel();
    model.modify(BasicModRoot.class, root -> {
      DatabaseMetaDataWrapper meta = createMetaAndUpdateHelper();
      introspectDatabaseList(meta);
    });
  }

  @NotNull
  private DatabaseMetaDataWrapper createMetaAndUpdateHelper() {
    // Every model modification builds its own wrapper, and the helper's casing is reset from it
    // each time so the helper always follows the newest wrapper.
    DatabaseMetaDataWrapper meta = createMeta();
    myHelper.setCasing(meta.getCasing());
    return meta;
  }

  @Override
  protected void retrieveSchemasOfDatabase(@NotNull DBTransaction transaction, @NotNull BasicDatabase database) {
    retrieveSchemasOfDatabase(database);
  }

  /**
   * Introspects the list of schemas in the passed database.
   *
   * @apiNote goes to <code>introspectSchemaList(meta, db)</code>
   */
  protected void retrieveSchemasOfDatabase(@NotNull BasicDatabase database) {
    // Modifies only this database; the lambda receives its modifiable form, which
    // introspectSchemaList needs.
    getModel().modify(database, BasicModDatabase.class, db -> {
        DatabaseMetaDataWrapper meta = createMetaAndUpdateHelper();
        introspectSchemaList(meta, JBIterable.of(db));
    });
  }

  @Override
  public void introspectDatabaseSchemas(BasicDatabase @NotNull ... databases) {
    // Databases that aren't BasicModDatabase instances are skipped by the filter without notice.
    if (getDbConnection() == null) throw new AssertionError("Not connected to database");
    var model = getModel();
    model.modify(BasicModRoot.class, root -> {
      DatabaseMetaDataWrapper meta = createMetaAndUpdateHelper();
      introspectSchemaList(meta, JBIterable.of(databases).filter(BasicModDatabase.class));
    });
  }

  private void introspectSchemas(@NotNull DatabaseMetaDataWrapper meta, @NotNull JBIterable<BasicModSchema> schemas) {
    try {
      // A failure is reported to the error sink and leaves myTableTypes null. meta.tables then
      // receives null as its types argument, and getTableFamilies applies no kind filter.
      myTableTypes = meta.getAllTableTypes();
    }
    catch (SQLException e) {
      getErrorSink().consume("Failed to retrieve table types", e);
      myTableTypes = null;
    }
    // Maps each driver type name to a model kind. E.g. if the driver reports two names that
    // findByName maps to TABLE and VIEW, table listing refreshes only the TABLE and VIEW families.
    myTableKinds = ArrayUtil.isEmpty(myTableTypes) ? null : JBIterable
      .of(myTableTypes).transform(s -> JdbcIntrospectorHelper.JdbcTableType.findByName(s).getKind()).toSet();

    // Groups schemas by their database, so the catalog is switched once per database rather than
    // once per schema.
    MultiMap<BasicModNamespace, BasicModSchema> byCatalog = MultiMap.create();
    for (var sc : schemas) byCatalog.putValue(myHelper.getDatabase(sc), sc);

    String catalog = null;
    try {
      // The current catalog is saved before the passes change it and restored in finally, even if
      // a pass throws. If reading it fails, the passes are skipped; if it is null, nothing is
      // restored.
      catalog = JdbcNativeUtil.computeRemote(() -> meta.getConnection().getRemoteConnection().getCatalog());
      introspectSchemasByCatalogs(meta, byCatalog);
    }
    catch (SQLException e) {
      getErrorSink().consume("Failed to get current catalog", e);
    }
    finally {
      if (catalog != null) {
        String finalCatalog = catalog;
        JdbcNativeUtil.performSafe(() -> meta.getConnection().getRemoteConnection().setCatalog(finalCatalog));
      }
    }
  }


  private void introspectSchemasByCatalogs(@NotNull DatabaseMetaDataWrapper meta,
                                           @NotNull MultiMap<BasicModNamespace, BasicModSchema> byCatalog) {
    var connection = getDbConnection();
    if (connection == null) {
      logWarn("Cannot introspectSchemasByCatalogs — the connection is null");
      return;
    }

    // Taken before any reading and truncated to seconds, so the stamp marks the start of this
    // pass.
    Instant beginTimestamp = CalendarFun.currentInstantTruncatedToSeconds();

    // Work runs in phases, each over every schema. Tables, routines and types come first, because
    // the second phase builds its name maps from those existing parents to attach columns,
    // arguments and attributes.
    forEachSchemaInCatalog(meta, byCatalog, s -> {
      introspectTablesInSchema(meta, s);
      introspectRoutinesInSchema(meta, s);
      introspectTypesInSchema(meta, s);
    });
    forEachSchemaInCatalog(meta, byCatalog, s -> {
      introspectColumnsInSchema(meta, s);
      introspectPrototypesInSchema(meta, s);
      introspectTypeAttributesInSchema(meta, s);
    });
    // Keys, foreign keys and indices are read per table once columns exist. Keys are read with
    // cleanup off, and stale keys are removed in a fourth sweep over the tables after foreign keys
    // and indices.
    forEachSchemaInCatalog(meta, byCatalog, s -> {
      ModNamingFamily<BasicModNamedElement> tables = JdbcIntrospectorLegacyModelUtils.familyOf(s, ObjectKind.TABLE);
      if (tables != null) {
        tables.forEach(t -> introspectTableKeys(meta, (BasicModTableOrView)t, false));
        tables.forEach(t -> introspectTableForeignKeys(meta, (BasicModTableOrView)t));
        tables.forEach(t -> introspectTableIndices(meta, (BasicModTableOrView)t));
        tables.forEach(t -> cleanupFamily(((BasicModMixinElement)t).familyOf(ObjectKind.KEY)));
      }
    });
    // Sources are loaded in one more pass, only with a source loader, inside writeSources; each
    // schema checks for cancellation before loading.
    if (mySrcLoader != null) {
      getModel().writeSources(() -> forEachSchemaInCatalog(meta, byCatalog, s -> {
        checkProgressCanceled();
        setProgressIndicatorText(DatabaseBundle.message("progress.text.sources.in", MetaDataUtil.qName(s)), false);
        mySrcLoader.loadSources(DasUtil.dasTraverser().withRoot(s).filter(BasicModSourceAware.class), connection);
      }));
    }
    // Stamped last. Errors sent to the error sink don't prevent the stamp, but an exception
    // escaping an earlier phase does.
    forEachSchemaInCatalog(meta, byCatalog, s -> s.setLastIntrospectionLocalTimestamp(beginTimestamp));
  }

  /**
   * Before each group the connection catalog is set to that group's database name. A null key or a
   * null name runs the group in whatever catalog is active.
   */
  private static void forEachCatalog(@NotNull DatabaseMetaDataWrapper meta,
                                     @NotNull MultiMap<BasicModNamespace, BasicModSchema> grouped,
                                     @NotNull Consumer<Iterable<BasicModSchema>> process) {
    for (var entry : grouped.entrySet()) {
      String catalog = entry.getKey() == null ? null : entry.getKey().getName();
      if (catalog != null) {
        JdbcNativeUtil.performSafe(() -> meta.getConnection().getRemoteConnection().setCatalog(catalog));
      }
      process.accept(entry.getValue());
    }
  }

  private static void forEachSchemaInCatalog(@NotNull DatabaseMetaDataWrapper meta,
                                             @NotNull MultiMap<BasicModNamespace, BasicModSchema> grouped,
                                             @NotNull Consumer<BasicModSchema> process) {
    forEachCatalog(meta, grouped, ss -> ss.forEach(process));
  }

  /**
   * One meta.tables call, filtered by myTableTypes, yields tables, views, sequences and synonyms
   * together. Every relevant family is marked beforehand so cleanupFamily can remove entries still
   * pending after the listing.
   */
  public void introspectTablesInSchema(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModSchema schema) {
    setProgressIndicatorText(DatabaseBundle.message("progress.text.table.list.in", MetaDataUtil.qName(schema)), true);
    var families = getTableFamilies(schema);
    families.forEach(ModFamily::markChildrenAsSyncPending);
    // Try-with-resources closes the metadata iterator even on cancellation. An SQLException is
    // reported, and the cleanup below still runs on whatever was read.
    try (var tableIt = meta.tables(asSchema(schema), null, myTableTypes)) {
      for (var table : JBIterable.once(tableIt)) {
        checkProgressCanceled();
        myHelper.createTable(schema, table);
      }
    }
    catch (SQLException e) {
      getErrorSink().consume("Failed to retrieve tables in " + MetaDataUtil.qName(schema), e);
    }
    families.forEach(JdbcIntrospector::cleanupFamily);
  }

  /**
   * Table-or-view kinds plus SEQUENCE and SYNONYM, limited to kinds the driver reports when
   * myTableKinds is known, and to families the schema actually has. The double cast only changes
   * the element type seen by callers.
   */
  private @NotNull JBIterable<ModFamily<? extends BasicModTableOrView>> getTableFamilies(@NotNull BasicModSchema schema) {
    //noinspection unchecked
    return (JBIterable<ModFamily<? extends BasicModTableOrView>>)(JBIterable<?>)JBIterable
      .from(ModelConsts.TABLE_OR_VIEW_KINDS)
      .append(ObjectKind.SEQUENCE)
      .append(ObjectKind.SYNONYM)
      .filter(k -> myTableKinds == null || myTableKinds.contains(k))
      .transform(k -> JdbcIntrospectorLegacyModelUtils.familyOf(schema, k))
      .filter(Conditions.notNull());
  }

  /**
   * Only plain TABLE elements with a key family are processed; views and other kinds return at
   * once. The cleanup flag lets a caller postpone removing stale keys.
   */
  public void introspectTableKeys(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModTableOrView table, boolean cleanup) {
    ModFamily<?> keys = ((BasicModMixinElement)table).familyOf(ObjectKind.KEY);
    if (table.getKind() != ObjectKind.TABLE || keys == null) {
      return;
    }
    setProgressIndicatorText(DatabaseBundle.message("progress.text.keys.in", MetaDataUtil.qName(table)), true);
    keys.markChildrenAsSyncPending();
    try (var keyIt = meta.tableKeys(myHelper.asTable(table))) {
      myHelper.createKeys(table, keyIt);
    }
    catch (Exception ex) {
      getErrorSink().consume(MetaDataUtil.qName(table), ex);
    }
    if (cleanup) {
      cleanupFamily(keys);
    }
  }

  /**
   * Same guard as introspectTableKeys, but the foreign-key family is always cleaned here.
   */
  public void introspectTableForeignKeys(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModTableOrView table) {
    ModFamily<?> fKeys = ((BasicModMixinElement)table).familyOf(ObjectKind.FOREIGN_KEY);
    if (table.getKind() != ObjectKind.TABLE || fKeys == null) {
      return;
    }
    setProgressIndicatorText(DatabaseBundle.message("progress.text.foreign.keys.in", MetaDataUtil.qName(table)), true);
    fKeys.markChildrenAsSyncPending();
    try (var fkColumnIt = meta.tableFKeyColumns(myHelper.asTable(table))) {
      myHelper.createForeignKeys(table, fkColumnIt);
    }
    catch (Exception ex) {
      getErrorSink().consume(MetaDataUtil.qName(table), ex);
    }
    cleanupFamily(fKeys);
  }

  /**
   * Same guard again; index column rows go to the helper, and stale indices are removed
   * afterwards.
   */
  private void introspectTableIndices(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModTableOrView table) {
    ModFamily<?> indices = ((BasicModMixinElement)table).familyOf(ObjectKind.INDEX);
    if (table.getKind() != ObjectKind.TABLE || indices == null) {
      return;
    }
    setProgressIndicatorText(DatabaseBundle.message("progress.text.indices.in", MetaDataUtil.qName(table)), true);
    indices.markChildrenAsSyncPending();
    try (var indexColumnIt = meta.tableIndexColumns(myHelper.asTable(table))) {
      myHelper.createIndices(table, indexColumnIt);
    }
    catch (Exception ex) {
      getErrorSink().consume(MetaDataUtil.qName(table), ex);
    }
    cleanupFamily(indices);
  }

  public void introspectColumnsInSchema(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModSchema schema) {
    setProgressIndicatorText(DatabaseBundle.message("progress.text.table.columns.in", MetaDataUtil.qName(schema)), true);
    // One meta.tableColumns call limited to the known table names fetches columns for the whole
    // schema; name2Table maps each returned table name back to its model element.
    var tables = getTableFamilies(schema).flatten(f -> f).filter(BasicModTableOrView.class);
    Map<String, BasicModTableOrView> name2Table = new HashMap<>();
    for (var table : tables) {
      markChildrenAsSyncPending(JdbcIntrospectorLegacyModelUtils.familyOf(table, ObjectKind.COLUMN));
      // Tables are marked and mapped before the query, so the name filter and the lookup below use
      // the same set.
      name2Table.put(table.getName(), table);
    }
    try (var columnIt = meta.tableColumns(asSchema(schema), null, name2Table.keySet())) {
      for (var table : JBIterable.once(columnIt)) {
        checkProgressCanceled();
        // Each outer item carries the table name used for lookup; that table's column rows come
        // from columnIt.groupIt().
        myHelper.createColumns(name2Table.get(table.name), columnIt.groupIt());
      }
    }
    catch (SQLException e) {
      getErrorSink().consume(MetaDataUtil.qName(schema), e);
    }
    // Cleanup covers every mapped table, including tables for which the query returned no columns.
    for (var table : tables) {
      cleanupFamily(((BasicModMixinElement)table).familyOf(ObjectKind.COLUMN));
    }
  }

  /**
   * Reads attributes only for OBJECT_TYPE elements; with no such family, or an empty one, it
   * returns before any metadata call.
   */
  private void introspectTypeAttributesInSchema(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModSchema schema) {
    checkProgressCanceled();
    var types = JdbcIntrospectorLegacyModelUtils.familyOf(schema, ObjectKind.OBJECT_TYPE);
    if (types == null || types.isEmpty()) {
      return;
    }
    setProgressIndicatorText(DatabaseBundle.message("progress.text.type.attributes.in", MetaDataUtil.qName(schema)), false);
    Map<String, BasicModElement> name2Type = new HashMap<>();
    for (var t : types) {
      markChildrenAsSyncPending(JdbcIntrospectorLegacyModelUtils.familyOf(t, ObjectKind.OBJECT_ATTRIBUTE));
      name2Type.put(t.getName(), t);
    }
    try (var attrIt = meta.userDefinedTypeAttributes(asSchema(schema), null, name2Type.keySet())) {
      for (var t : JBIterable.once(attrIt)) {
        checkProgressCanceled();
        myHelper.createUserDefinedTypeAttributes(name2Type.get(t.name), attrIt.groupIt());
      }
    }
    catch (SQLException e) {
      getErrorSink().consume(MetaDataUtil.qName(schema), e);
    }
    for (var t : types) {
      cleanupFamily(((BasicModMixinElement)t).familyOf(ObjectKind.OBJECT_ATTRIBUTE));
    }
  }

  /**
   * Fills a missing database with the one recorded in fillSchemas, so queries for schemas of a
   * schema-level root still name a database.
   */
  private @NotNull DatabaseMetaDataWrapper.Schema asSchema(@NotNull BasicModSchema schema) {
    DatabaseMetaDataWrapper.Schema s = myHelper.asSchema(schema);
    if (s.database == null) s.database = this.database;
    return s;
  }

  /**
   * Reads arguments for routines created in the first phase. map.guessType is handed to the
   * metadata call, and each argument group is matched back to its routine through the routine map.
   */
  private void introspectPrototypesInSchema(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModSchema schema) {
    setProgressIndicatorText(DatabaseBundle.message("progress.text.prototypes.in", MetaDataUtil.qName(schema)), true);
    var routines = getRoutineFamilies(schema);
    var routineElements = routines.flatten(f -> f).filter(BasicModRoutine.class);
    var map = myHelper.createRoutineMap();
    for (var r : routineElements) {
      markChildrenAsSyncPending(JdbcIntrospectorLegacyModelUtils.familyOf(r, ObjectKind.ARGUMENT));
      map.put(r);
    }
    try (var argumentIt = meta.routineArguments(asSchema(schema), null, map::guessType)) {
      for (var r : JBIterable.once(argumentIt)) {
        checkProgressCanceled();
        myHelper.createArguments(map.get(r), argumentIt.groupIt());
      }
    }
    catch (SQLException e) {
      getErrorSink().consume(MetaDataUtil.qName(schema), e);
    }
    for (var r : routineElements) {
      cleanupFamily(((BasicModMixinElement)r).familyOf(ObjectKind.ARGUMENT));
    }
    // Routine families are sorted again once their arguments are in place.
    routines.forEach(ModFamily::sort);
  }

  /**
   * Top-level routines and routines inside packages come from one meta.routines call with no name
   * filter.
   */
  private void introspectRoutinesInSchema(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModSchema schema) {
    setProgressIndicatorText(DatabaseBundle.message("progress.text.routine.list.in", MetaDataUtil.qName(schema)), true);
    var routines = getRoutineFamilies(schema);
    routines.forEach(ModFamily::markChildrenAsSyncPending);
    try (var routineIt = meta.routines(asSchema(schema), null, null)) {
      for (var r : JBIterable.once(routineIt)) {
        checkProgressCanceled();
        myHelper.createRoutine(schema, r);
      }
    }
    catch (SQLException e) {
      getErrorSink().consume("Failed to retrieve routines in " + MetaDataUtil.qName(schema), e);
    }
    routines.forEach(JdbcIntrospector::cleanupFamily);
  }

  /**
   * Reads the server's type list only on Sybase for a schema named "dbo" in any case, creating
   * ALIAS_TYPE elements; in every other case it returns before any metadata call.
   */
  private void introspectAdditionalTypes(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModSchema schema) {
    ObjectKind target = null;
    String scName = schema.getName();
    if (myHelper.getDbms().isSybase() && "dbo".equalsIgnoreCase(scName)) {
      target = ObjectKind.ALIAS_TYPE;
    }
    if (target == null) {
      return;
    }
    try (var typesIt = meta.types()) {
      for (var t : JBIterable.once(typesIt)) {
        checkProgressCanceled();
        myHelper.createType(schema, t, target);
      }
    }
    catch (SQLException e) {
      getErrorSink().consume("Failed to retrieve types in " + MetaDataUtil.qName(schema), e);
    }
  }

  private void introspectTypesInSchema(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModSchema schema) {
    setProgressIndicatorText(DatabaseBundle.message("progress.text.types.list.in", MetaDataUtil.qName(schema)), true);
    var types = getUserDefinedTypeFamilies(schema);
    // With none of the four user-defined type families, all type work is skipped, including the
    // Sybase alias types.
    if (types.isEmpty()) return;

    types.forEach(ModFamily::markChildrenAsSyncPending);
    try (var typesIt = meta.userDefinedTypes(asSchema(schema), null)) {
      for (var type : JBIterable.once(typesIt)) {
        checkProgressCanceled();
        myHelper.createUserDefinedType(schema, type);
      }
    }
    catch (SQLException e) {
      getErrorSink().consume("Failed to retrieve user types in " + MetaDataUtil.qName(schema), e);
    }
    // Extra types are added before cleanup, so they count as present when stale entries are
    // removed.
    introspectAdditionalTypes(meta, schema);
    types.forEach(JdbcIntrospector::cleanupFamily);
  }

  private void introspectDatabaseList(@NotNull DatabaseMetaDataWrapper meta) {
    var databases = JdbcIntrospectorLegacyModelUtils.familyOf((BasicModElement)getModel().getRoot(), ObjectKind.DATABASE);
    // With no database family, or with the helper treating databases as schemas, databases aren't
    // listed on their own. The schema listing runs with no database names, and the database
    // family, if present, is still marked, cleaned and flagged.
    if (databases == null || myHelper.isSchemaDbMode()) {
      markChildrenAsSyncPending(databases);
      introspectSchemaList(meta, JBIterable.empty());
      cleanupFamily(databases);
      updateDatabaseFlags(databases);
    }
    else {
      introspectDatabaseListImpl(meta);
    }
  }

  /**
   * Failing to list databases is fatal and wrapped in GenericIntrospectionException, unlike the
   * per-schema reads, which only report errors.
   */
  private void introspectDatabaseListImpl(@NotNull DatabaseMetaDataWrapper meta) {
    var databases = JdbcIntrospectorLegacyModelUtils.familyOf((BasicModElement)getModel().getRoot(), ObjectKind.DATABASE);
    if (databases == null) {
      return;
    }
    databases.markChildrenAsSyncPending();
    boolean haveDb;
    try (var dbIt = meta.databases()) {
      haveDb = fillDatabases(dbIt);
    }
    catch (SQLException e) {
      throw new GenericIntrospectionException("Failed to retrieve databases", e);
    }
    // When the driver lists databases, stale ones are removed and only the current database's
    // schema list is read. When it lists none, existing database entries are not cleaned here and
    // schemas are read without naming a database.
    if (haveDb) {
      cleanupFamily(databases);
      updateDatabaseFlags(databases);
      introspectSchemaList(meta, JBIterable.from(databases).filter(BasicModDatabase.class).filter(it -> it.isCurrent()));
    }
    else {
      introspectSchemaList(meta, JBIterable.empty());
      updateDatabaseFlags(databases);
    }
  }

  /**
   * Every given database is marked first; in schema-db mode each name from meta.databases is
   * instead wrapped as a Schema and filled like a schema row.
   */
  private void introspectSchemaList(@NotNull DatabaseMetaDataWrapper meta, @NotNull JBIterable<? extends BasicModDatabase> databases) {
    for (var db : databases) {
      db.getSchemas().markChildrenAsSyncPending();
    }
    if (myHelper.isSchemaDbMode()) {
      try (var dbIt = meta.databases()) {
        fillSchemas(dbIt.map(it -> new DatabaseMetaDataWrapper.Schema("", it)));
      }
      catch (SQLException e) {
        throw new GenericIntrospectionException("Failed to retrieve schemas", e);
      }
    }
    else {
      // A database that is also the model root is left out of the names passed to meta.schemas.
      try (var schemaIt = meta.schemas(databases.filter(Conditions.notInstanceOf(BasicRoot.class)).transform(DasUtil.TO_NAME))) {
        fillSchemas(schemaIt);
      }
      catch (SQLException e) {
        throw new GenericIntrospectionException("Failed to retrieve schemas", e);
      }
      // Only this branch cleans the given databases' schema families; in schema-db mode only the
      // families fillSchemas collected are cleaned.
      for (var db : databases) {
        cleanupFamily(db.getSchemas());
      }
    }
  }

  /**
   * Prefers the namespace isCurrent accepts; otherwise takes the only element, e.g. a single
   * database "main" that doesn't match the connection. Two or more with none current give null.
   */
  private @Nullable <T extends BasicNamespace> T getCurrentOrSole(@NotNull Iterable<? extends T> namespaces) {
    var nsp = JBIterable.from(namespaces);
    //noinspection unchecked
    @Nullable
    T current = (T)nsp.filter(it -> isCurrent(it)).first();
    if (current != null) {
      return current;
    }
    else if (nsp.size() == 1) {
      return nsp.first();
    }
    else {
      return null;
    }
  }

  /**
   * When the root holds schemas directly, that one family is used. Otherwise each row's database
   * comes from the helper, and its schema family is marked the first time it appears; the
   * insertion-ordered set ensures each family is marked and cleaned only once.
   */
  private void fillSchemas(Iterator<DatabaseMetaDataWrapper.Schema> schemaIt) {
    Set<ModNamingFamily<? extends BasicModSchema>> schemaFamilies = new LinkedHashSet<>();
    @Nullable ModNamingFamily<? extends BasicModSchema> root =
      JdbcIntrospectorLegacyModelUtils.familyOf((BasicModElement)getModel().getRoot(), ObjectKind.SCHEMA);
    if (root != null) {
      root.markChildrenAsSyncPending();
      schemaFamilies.add(root);
    }
    for (DatabaseMetaDataWrapper.Schema it : JBIterable.once(schemaIt)) {
      if (root == null) {
        var db = myHelper.createDatabaseFor(it);
        ModNamingFamily<? extends BasicModSchema> schemas =
          db == null ? null : JdbcIntrospectorLegacyModelUtils.familyOf(db, ObjectKind.SCHEMA);
        if (schemas != null && schemaFamilies.add(schemas)) {
          schemas.markChildrenAsSyncPending();
        }
      }
      else if (database == null) {
        database = it.database;
      }
      myHelper.createSchema(it);
    }
    schemaFamilies.forEach(f -> {
      cleanupFamily(f);
      updateSchemaFlags(f);
    });
  }

  private void updateSchemaFlags(ModNamingFamily<? extends BasicModSchema> schemas) {
    // When a current or sole schema is found, exactly one schema ends up current; when none is
    // found, existing flags are left unchanged.
    var curSc = getCurrentOrSole(schemas);
    if (curSc != null) {
      schemas.forEach(s -> s.setCurrent(s == curSc));
      curSc.setCurrent(true);
    }
  }

  /**
   * Reports whether at least one name arrived, so the caller can tell an empty listing apart.
   */
  private boolean fillDatabases(Iterator<String> dbIt) {
    boolean empty = true;
    for (String s : JBIterable.once(dbIt)) {
      empty = false;
      myHelper.createDatabase(s);
    }
    return !empty;
  }

  /**
   * Unlike updateSchemaFlags, clears every flag even when no database is chosen; e.g. databases
   * "a" and "b" with the connection on "c" both end up not current.
   */
  private void updateDatabaseFlags(@Nullable ModNamingFamily<?> root) {
    JBIterable<BasicModMateDatabase> databases = JBIterable.from(root).filter(BasicModMateDatabase.class);
    var curDb = (BasicModMateDatabase)getCurrentOrSole(databases);

    for (var db : databases) db.setCurrent(db == curDb);
    if (curDb != null) curDb.setCurrent(true);
  }

  private boolean isCurrent(@Nullable BasicNamespace nsp) {
    // Dispatches to the database or schema overload; any other namespace is never current.
    if (nsp instanceof BasicDatabase db) {
      return isCurrent(db);
    }
    else if (nsp instanceof BasicSchema sc) {
      return isCurrent(sc);
    }
    return false;
  }

  private boolean isCurrent(@Nullable BasicDatabase db) {
    return db != null && myInfo != null && db.getName().equals(myInfo.databaseName);
  }

  /**
   * In schema-db mode a schema is current when it has the connection's database name. Otherwise it
   * must equal the schema name, or the user name when no schema is reported; e.g. user "SCOTT"
   * with no schema makes schema "SCOTT" current.
   */
  private boolean isCurrent(@Nullable BasicSchema sc) {
    return sc != null && myInfo != null &&
           (myHelper.isSchemaDbMode() ? sc.getName().equals(myInfo.databaseName) :
            sc.getName().equals(myInfo.schemaName) || myInfo.schemaName == null && sc.getName().equals(myInfo.userName));
  }

  /**
   * A missing connection, null metadata or an SQLException all become
   * GenericIntrospectionException; the wrapper reports later errors to the same sink as this
   * class.
   */
  private @NotNull DatabaseMetaDataWrapper createMeta() {
    final DatabaseMetaDataWrapper meta;
    if (getDbConnection() == null) {
      throw new GenericIntrospectionException("Failed to get connection", null);
    }
    try {
      final RemoteDatabaseMetaData metaData = getDbConnection().getRemoteMetaData();
      if (metaData == null) {
        throw new GenericIntrospectionException(
          "Connection#getMetaData() returns null. No introspection could be performed", null);
      }
      meta = DatabaseMetaDataWrapper.create(getDbConnection(), metaData).withErrorSink(getErrorSink());
    }
    catch (SQLException e) {
      throw new GenericIntrospectionException("Failed to retrieve meta data", e);
    }
    return meta;
  }

  /**
   * Walks from the given namespaces, or the whole model when none are given, expanding only
   * databases. It keeps schemas that are in scope or named directly, so an explicitly requested
   * schema is read even outside the scope.
   */
  private @NotNull Collection<@NotNull BasicSchema> schemas(BasicNamespace @Nullable ... namespaces) {
    var root = getModel().traverser();
    if (namespaces != null && namespaces.length != 0) {
      root = root.withRoots(JBIterable.of(namespaces));
    }
    var l =
      root.expand(it -> it instanceof BasicDatabase).filter(BasicSchema.class)
        .filter(it -> inIntrospectionScope(it) || (namespaces != null && ArrayUtil.indexOf(namespaces, it) != -1)).toList();
    return l;
  }

  /**
   * Covers the schema's routine family, its package family and each package's routine family, so
   * package members are refreshed together with top-level routines.
   */
  public @NotNull JBIterable<ModFamily<?>> getRoutineFamilies(@NotNull BasicModSchema schema) {
    JBIterable<ModFamily<?>> routineFamilies = JBIterable.of(((BasicModMixinElement)schema).familyOf(ObjectKind.ROUTINE));
    ModFamily<?> packages = ((BasicModMixinElement)schema).familyOf(ObjectKind.PACKAGE);
    if (packages != null) {
      JBIterable<ModFamily<?>> pkg = JBIterable.of(packages);
      routineFamilies = routineFamilies.append(pkg).append(
        pkg.flatten(f -> f)
          .transform(e -> ((BasicModMixinElement)e).familyOf(ObjectKind.ROUTINE))
          .filter(Conditions.notNull())
      );
    }
    return routineFamilies;
  }

  /**
   * Returns only families the schema actually has, so an empty result means it holds no
   * user-defined type families.
   */
  public @NotNull JBIterable<ModFamily<?>> getUserDefinedTypeFamilies(@NotNull BasicModSchema schema) {
    //noinspection unchecked
    return (JBIterable<ModFamily<?>>)(JBIterable<?>)JBIterable
      .of(ObjectKind.ALIAS_TYPE, ObjectKind.COLLECTION_TYPE, ObjectKind.OBJECT_TYPE, ObjectKind.TABLE_TYPE)
      .transform(schema::familyOf)
      .filter(Conditions.notNull());
  }

  /**
   * Accepts null so callers can pass familyOf results without checking.
   */
  @SuppressWarnings("unchecked")
  private static void markChildrenAsSyncPending(@Nullable ModFamily<?> f) {
    if (f == null) return;
    f.markChildrenAsSyncPending();
  }

  /**
   * Removes children still marked pending after a refresh, then sorts what remains; does nothing
   * for null.
   */
  @SuppressWarnings("unchecked")
  private static void cleanupFamily(@Nullable ModFamily<?> f) {
    if (f == null) return;
    f.removeSyncPendingChildren();
    f.sort();
  }

  @Override
  public void introspectSessionState() {
    // Only the server version is recorded; with no connection the model is left untouched.
    var connection = getDbConnection();
    if (connection == null) {
      logWarn("Cannot introspectSchemasByCatalogs — the connection is null");
      return;
    }
    var version = connection.getVersion();
    getModel().modify(BasicModRoot.class, root -> root.setServerVersion(version));
  }

  @Override
  public void introspectServerObjects() {

  }

  @Override
  public @Nullable String getCurrentDatabase() { return myInfo != null ? myInfo.databaseName : null; }

  /**
   * Must follow init, since it writes the catalog-is-schema setting into the helper.
   */
  @Override
  public void attachToDB(@NotNull DatabaseConnectionCore connection) {
    super.attachToDB(connection);
    myInfo = getDbConnectionInfo();
    // For DB2 the schema name is trimmed, because isCurrent compares it by exact equality.
    if (dbms.isDb2()) {
      myInfo = new ConnectionInfo(
        myInfo.dbmsName,
        myInfo.databaseName,
        myInfo.schemaName == null ? null : myInfo.schemaName.trim(),
        myInfo.userName,
        myInfo.serverVersion,
        myInfo.driverVersion);
    }
    myHelper.setCatalogIsSchema(connection.getConnectionPoint().getDataSource().getInfo().isJdbcCatalogIsSchema());
    ensureHaveSourceLoader();
  }

  /**
   * Called on attach and whenever options change. It returns early when having a loader already
   * matches the options, so an existing loader is kept rather than looked up again.
   */
  public void ensureHaveSourceLoader() {
    boolean withSources = getOptions().getSources() != DBIntrospectionOptions.SourceLoading.NO_SOURCES;
    if (withSources == (mySrcLoader != null)) {
      return;
    }
    if (withSources) {
      mySrcLoader = JdbcSourceLoader.EP.forDbms(dbms);
    }
    else {
      mySrcLoader = null;
    }
  }

  @Override
  public @NotNull Map<BasicElement, Boolean> checkElementsUptodate(@NotNull Iterable<? extends BasicElement> elements) {
    return Collections.emptyMap();
  }

  @Override
  public @NotNull Map<BasicElement, String[]> introspectNativeDefinitions(@NotNull Iterable<? extends BasicElement> elements,
                                                                          boolean withNestedElements) {
    return Collections.emptyMap();
  }

  @Override
  public void detachFromDB() {
    // Once cleared, isCurrent matches nothing until the next attach, and no sources are loaded.
    super.detachFromDB();
    myInfo = null;
    mySrcLoader = null;
  }

  @Override
  public @Nullable String collectDiagnosticInfo(@NotNull Iterable<? extends BasicElement> elements) {
    return "JDBC introspector";
  }

  @Override
  protected void optionsAreSet(@NotNull DBIntrospectionOptions newOptions) {
    super.optionsAreSet(newOptions);
    ensureHaveSourceLoader();
  }

  @Override
  public @NotNull TreePattern getDefaultScope() {
    // Chooses the multi-database scope or the single-database scope depending on whether the DBMS
    // is multi-database.
    var scope = ModelFun.isMultiDatabase(dbms)
                ? BaseMultiDatabaseIntrospectorKt.getMULTI_DB_SCOPE()
                : BaseSingleDatabaseIntrospectorKt.getSINGLE_DB_SCOPE();
    return scope;
  }

  /**
   * Used for failures that stop introspection: no connection, no metadata, or unreadable database
   * or schema lists.
   */
  private static class GenericIntrospectionException extends DBIntrospectionException {
    GenericIntrospectionException(String message, Throwable cause) {
      super(message, cause);
    }
  }

  /**
   * Every introspector it creates uses the shared JdbcNature, whatever dbms is passed in; per-kind
   * versions are looked up by the factory's own Dbms.
   */
  public static final class Factory implements DBIntrospector.Factory {
    @NotNull
    public static final JdbcNature ourNature = new JdbcNature();

    /**
     * FactoryMap creates entries on demand, giving every Dbms the same default version object.
     */
    private static final Map<Dbms, PerObjectVersion> VERSIONS = FactoryMap.create(k -> PerObjectVersion.DEFAULT.INSTANCE);

    private final Dbms myDbms;

    public Factory(@NotNull Dbms dbms) {
      this.myDbms = dbms;
    }

    @Override
    public @NotNull DBIntrospector createIntrospector(@NotNull DBIntrospectionContext context,
                                                      @NotNull Dbms dbms,
                                                      @NotNull ModelFactory modelFactory) {
      return new JdbcIntrospector(context, ourNature, dbms, modelFactory);
    }

    @Override
    public boolean isSupported(@NotNull Version version) {
      return true;
    }

    @Override
    public boolean isNative() {
      return false;
    }

    @Override
    public boolean isIncremental() {
      return false;
    }

    @Override
    public int getVersion(@NotNull ObjectKind kind) {
      return VERSIONS.get(myDbms).get(kind);
    }

    @Override
    public boolean isOutdatedCheckSupported(@Nullable BasicElement e) {
      return false;
    }

    @Override
    public boolean supportsMultilevelIntrospection() {
      return false;
    }

    @Override
    public boolean supportsFragmentIntrospection() {
      return false;
    }

  }

  /**
   * Declares no server-object or fragment support; introspectServerElements relies on the first to
   * do nothing.
   */
  public static class JdbcNature implements Nature {
    @Override
    public boolean getSupportServerObjects() {
      return false;
    }

    @Override
    public boolean getSupportFragmentIntrospection() {
      return false;
    }

    @Override
    public @NotNull Set<ObjectKind> getSupportFragmentKinds() {
      return Collections.emptySet();
    }
  }
}
