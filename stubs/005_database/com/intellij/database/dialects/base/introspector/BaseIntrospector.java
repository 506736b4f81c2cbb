// Stand-in for the host IDE platform: the base of the database plug-in's introspectors (it names the
// plug-in's own DBIntrospector and task types, so it is compiled with 005). It keeps the model, the
// connection, options and deferred tasks, and dispatches each task to the matching method.
package com.intellij.database.dialects.base.introspector;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dataSource.DataSourceSchemaMapping;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.introspection.*;
import com.intellij.database.layoutedQueries.DBTransaction;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.*;
import com.intellij.database.remote.jdba.core.ConnectionInfo;
import com.intellij.database.util.TreePattern;
import com.intellij.database.util.common.TimeAggEntry;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.PairConsumer;

import java.sql.SQLException;
import java.util.*;
import java.util.function.Function;

/**
 * Keeps the model, the scope, the connection, the options and a list of deferred tasks, and sends
 * each task to one abstract method by its type. The types are tested in a fixed order, so a task
 * that matches several goes to the first, and a task that matches none goes to introspectGeneral.
 * A task the subclass rates connInapplicable is deferred instead of run. processDeferredTasks
 * clears the list before it runs its copy, so a task deferred again starts a fresh list. init must
 * come first, because getModel and getRoot read the model it sets. Metrics are an empty list here,
 * and final diagnostics do nothing.
 */
public abstract class BaseIntrospector<R extends BasicModRoot> implements DBIntrospector {
  private static final Logger LOG = Logger.getInstance(BaseIntrospector.class);

  public interface Nature {
    boolean getSupportServerObjects();

    boolean getSupportFragmentIntrospection();

    Set<ObjectKind> getSupportFragmentKinds();
  }

  public enum ConnectionApplicability { connApplicableFull, connApplicablePartial, connInapplicable }

  public interface AccessibilityMatcher {
    boolean isDatabaseAccessible(DatabaseConnectionCore.ConnectionPoint point, BasicDatabase database);
  }

  /** Finds the model database a task names ("@" or "" is the current one). */
  public static class TaskHelper {
    private final Function<String, BasicDatabase> finder;

    public TaskHelper(Function<String, BasicDatabase> finder) {
      this.finder = finder;
    }

    public BasicDatabase findDatabase(String name) {
      return finder.apply(name);
    }

    public BasicDatabase specifiedDatabaseOf(IntrospectionTask task) {
      return task instanceof DefiniteIntrospectionTask d ? finder.apply(d.getDatabaseName()) : null;
    }
  }

  protected final DBIntrospectionContext context;
  protected final Nature nature;
  protected final Dbms dbms;
  protected final ModelFactory modelFactory;
  protected final TaskHelper taskHelper = new TaskHelper(this::findDatabase);
  private BasicModModel model;
  private TreePattern scope;
  private DatabaseConnectionCore connection;
  private DBIntrospectionOptions options = new DBIntrospectionOptions(DBIntrospectionOptions.SourceLoading.NO_SOURCES);
  private PairConsumer<String, Throwable> errorSink = (path, e) -> LOG.warn(path, e);
  private ProgressIndicator progressIndicator;
  private final List<IntrospectionTask> deferred = new ArrayList<>();

  protected BaseIntrospector(DBIntrospectionContext context, Nature nature, Dbms dbms, ModelFactory modelFactory) {
    this.context = context;
    this.nature = nature;
    this.dbms = dbms;
    this.modelFactory = modelFactory;
  }

  /** Uses the given model, or a new in-memory one named after the data source. */
  @Override
  public BasicModModel init(BasicModModel model, LocalDataSource dataSource, TreePattern introspectionScope) {
    this.model = model != null ? model : new InMemoryModel(dbms, dataSource.getName());
    this.scope = introspectionScope;
    return this.model;
  }

  @Override public BasicModModel getModel() { return model; }
  protected BasicModModel getMyModel() { return model; }

  @SuppressWarnings("unchecked")
  protected R getRoot() { return (R)model.getRoot(); }

  @Override public DBIntrospectionOptions getOptions() { return options; }

  @Override
  public void setOptions(DBIntrospectionOptions options) {
    this.options = options;
    optionsAreSet(options);
  }

  protected void optionsAreSet(DBIntrospectionOptions newOptions) {
  }

  @Override public PairConsumer<String, Throwable> getErrorSink() { return errorSink; }
  @Override public void setErrorSink(PairConsumer<String, Throwable> sink) { errorSink = sink; }
  @Override public ProgressIndicator getProgressIndicator() { return progressIndicator; }
  @Override public void setProgressIndicator(ProgressIndicator indicator) { progressIndicator = indicator; }

  @Override public void attachToDB(DatabaseConnectionCore connection) { this.connection = connection; }
  @Override public void detachFromDB() { connection = null; }
  protected DatabaseConnectionCore getDbConnection() { return connection; }

  /** No matcher: every database counts as reachable. */
  protected AccessibilityMatcher getAccessibilityMatcher() { return null; }

  protected ConnectionInfo getDbConnectionInfo() {
    try {
      var c = connection.getRemoteConnection();
      var md = c.getMetaData();
      return new ConnectionInfo(md.getDatabaseProductName(), c.getCatalog(), c.getSchema(), md.getUserName(),
                                md.getDatabaseProductVersion(), md.getDriverVersion());
    }
    catch (SQLException e) {
      throw new DBIntrospectionException("Failed to read connection info", e);
    }
  }

  /** Without a scope everything is in scope. */
  protected boolean inIntrospectionScope(BasicElement element) {
    return scope == null || !(element instanceof BasicNamespace ns) || DataSourceSchemaMapping.matches(scope, ns);
  }

  protected void deferTask(IntrospectionTask task) { deferred.add(task); }
  @Override public List<IntrospectionTask> listDeferredTasks() { return List.copyOf(deferred); }

  @Override
  public void processDeferredTasks() {
    List<IntrospectionTask> tasks = List.copyOf(deferred);
    deferred.clear();
    introspect(tasks);
  }

  @Override public void performFinalDiagnostics() {}
  @Override public List<TimeAggEntry<IntrospectionMetricKey>> getMetrics() { return List.of(); }

  protected void logWarn(String message) { LOG.warn(message); }

  protected void checkProgressCanceled() {
    if (progressIndicator != null) progressIndicator.checkCanceled();
  }

  protected void setProgressIndicatorText(String text, boolean details) {
    if (progressIndicator != null) progressIndicator.setText(text);
  }

  @Override
  public void introspect(Collection<? extends IntrospectionTask> tasks) {
    for (IntrospectionTask t : tasks) introspect(t);
  }

  /** A task the connection cannot serve is deferred; the others go to their method. */
  @Override
  public void introspect(IntrospectionTask task) {
    if (checkConnectionApplicable(task) == ConnectionApplicability.connInapplicable) {
      deferTask(task);
      return;
    }
    DBTransaction tran = new DBTransaction();
    if (task instanceof CheckUptodatenessIntrospectionTask t) checkUptodate(tran, t);
    else if (task instanceof DatabaseIntrospectionTask t) introspectDatabase(tran, t);
    else if (task instanceof SchemasIntrospectionTask t) introspectSchemas(tran, t);
    else if (task instanceof RegularIntrospectionTask t) introspectRegularElements(tran, t);
    else if (task instanceof ServerObjectsIntrospectionTask t) introspectServerElements(tran, t);
    else if (task instanceof DatabaseObjectsIntrospectionTask t) introspectDatabaseObjects(tran, t);
    else if (task instanceof ListSchemasTask t) introspectNamespaces(tran, t);
    else introspectGeneral(tran);
  }

  protected abstract BasicDatabase reifyDatabase(DBTransaction transaction, String databaseName);
  protected abstract BasicDatabase findDatabase(String databaseName);
  protected abstract void introspectNamespaces(DBTransaction transaction, IntrospectionTask task);
  protected abstract void introspectGeneral(DBTransaction transaction);
  protected abstract void introspectDatabase(DBTransaction transaction, DatabaseIntrospectionTask task);
  protected abstract void introspectSchemas(DBTransaction transaction, SchemasIntrospectionTask task);
  protected abstract void introspectRegularElements(DBTransaction transaction, RegularIntrospectionTask task);
  protected abstract void introspectServerElements(DBTransaction transaction, ServerObjectsIntrospectionTask task);
  protected abstract void introspectDatabaseObjects(DBTransaction transaction, DatabaseObjectsIntrospectionTask task);
  protected abstract void introspectAutoInTran(DBTransaction transaction, Collection<? extends BasicNamespace> namespaces);
  protected abstract void checkUptodate(DBTransaction transaction, CheckUptodatenessIntrospectionTask task);
  protected abstract ConnectionApplicability checkConnectionApplicable(IntrospectionTask task);
  protected abstract void retrieveSchemasOfDatabase(DBTransaction transaction, BasicDatabase database);
}
