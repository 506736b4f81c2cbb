package com.intellij.database.introspection

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnectionCore
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.util.TreePattern
import com.intellij.database.util.Version
import com.intellij.database.util.common.TimeAggEntry
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.PairConsumer
import org.jetbrains.annotations.ApiStatus

interface DBIntrospector {
  @ApiStatus.Internal
  interface Factory {
    /**
     * Builds the introspector for one DBMS with the given context and model factory.
     */
    fun createIntrospector(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory): DBIntrospector

    fun isSupported(version: Version): Boolean

    /**
     * Defaults: native, not incremental, and no multilevel or fragment introspection. Factories
     * override these to opt in.
     */
    fun isNative(): Boolean = true

    fun isIncremental(): Boolean = false

    fun getVersion(kind: ObjectKind): Int

    /**
     * Accepts null, so callers may ask before they have a concrete element.
     */
    fun isOutdatedCheckSupported(e: BasicElement?): Boolean

    fun supportsMultilevelIntrospection(): Boolean {
      return false
    }

    fun supportsFragmentIntrospection(): Boolean {
      return false
    }
  }

  /**
   * The model and scope may be null. The returned model is never null.
   */
  fun init(model: BasicModModel?, dataSource: LocalDataSource, introspectionScope: TreePattern?): BasicModModel

  fun getModel(): BasicModModel

  fun getOptions(): DBIntrospectionOptions

  fun setOptions(options: DBIntrospectionOptions)

  /**
   * Event handler for introspection errors that does not require exact required specific introspection Task.
   *
   * Consumes the following properties:
   *  * `String contextPath` - the optional object path as string that defines the location in model where the error occurred during introspection
   *  * `Throwable exception` - the exception that caused the error if any (eventually `null`)
   */
  var errorSink: PairConsumer<String, Throwable>

  /**
   * Null when there is no progress to report to.
   */
  var progressIndicator: ProgressIndicator?

  /**
   * Specifies the connection to be used for the current introspection.
   */
  fun attachToDB(connection: DatabaseConnectionCore)

  /**
   * Releases all resources, that were allocated by introspector for closing connections, finishing local transactions
   */
  fun detachFromDB()

  /**
   * False unless an implementation overrides it.
   */
  fun isMetadataAccessDependsOnConnection(): Boolean {
    return false
  }

  /**
   * Introspect data source elements, specified by collection of tasks
   *
   * @param tasks collection of tasks to be done
   */
  fun introspect(tasks: Collection<IntrospectionTask>)

  /**
   * Introspect data source elements for a single task
   *
   * @param task single task
   */
  fun introspect(task: IntrospectionTask)

  /**
   * Automatically choice the introspection tasks and process them.
   */
  fun introspectAuto() {
    // Delegates with an empty array, so implementations must accept an empty namespace array.
    introspectAuto(emptyArray<BasicNamespace>())
  }

  fun introspectAuto(namespaces: Array<BasicNamespace>)

  /**
   * Introspect the structure of data source servers, including the server itself.
   */
  fun introspectServerObjects()

  /**
   * Only introspect namespaces specified by the data source options.
   */
  fun introspectNamespaces()

  /**
   * Introspect the structure of data source schemas (if applicable).
   * If databases are specified, then introspection is performed for the specified list of databases.
   * Otherwise, the introspection is performed for the all databases.
   */
  fun introspectDatabaseSchemas(vararg databases: BasicDatabase?)

  /**
   * Load the maximum actual introspectable session state.
   */
  fun introspectSessionState()

  /**
   * Check elements whether they are outdated.
   */
  fun checkElementsUptodate(elements: Iterable<BasicElement>): Map<BasicElement, Boolean>

  /**
   * Maps each element to an array of definition strings. withNestedElements decides whether nested
   * elements are included.
   */
  fun introspectNativeDefinitions(elements: Iterable<BasicElement>, withNestedElements: Boolean): Map<BasicElement, Array<String>>

  /**
   * Lists tasks that are held back. processDeferredTasks runs them.
   */
  fun listDeferredTasks(): List<IntrospectionTask>

  fun processDeferredTasks()

  /**
   * Performs final actions which should be performed on model after all elements from tasks are loaded.
   */
  fun performFinalDiagnostics()

  /**
   * Null when no current database is known.
   */
  fun getCurrentDatabase(): String?

  fun getDefaultScope(): TreePattern

  fun getMetrics(): List<TimeAggEntry<IntrospectionMetricKey>>

  /**
   * Null when there is nothing to report.
   */
  fun collectDiagnosticInfo(elements: Iterable<BasicElement>): String?
}
