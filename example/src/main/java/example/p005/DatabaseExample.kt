// Example for 005_database: does the host's part for each job and prints what comes back.
// Arguments: a job name, then its input (each job has defaults; no arguments runs them all):
//   affect <dbms> <script>            generic / MSSQL / ORACLE affect analyzers (registered in plugin.xml)
//   impactees <kind:path>...          ImpacteesBuilder; path "s.t" (or "t" in schema public), e.g. alter:table:hr.emp drop:view:v1
//   mention [affection:]<db.schema.object>...   scripted and model mentions (affection alter|drop|create), sorted;
//                                     a fragment; an up-to-dateness task
//   introspect [jdbc-url user password schema table]   JDBC introspection of a PostgreSQL schema: namespaces, database
//                                     schemas, session state, introspectAuto, then `table` is dropped and a schemas task
//                                     runs a second pass (run .ci/services first)
//   predicate <value> [fts-value] [indextype|none]   Oracle filter predicates (the helper registered for ORACLE) on a DATE column and a column with a
//                                     text index of that type (CONTEXT, CTXRULE, CTXCAT; none: no index)
//   truncate <schema.table> [purge] [reuse]   Oracle TRUNCATE TABLE text (the producer registered for ORACLE)
package example

import com.intellij.database.Dbms
import com.intellij.database.dataSource.JdbcDatabaseConnection
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.basic.InMemoryModel
import com.intellij.ide.plugins.PluginRegistry
import java.sql.DriverManager
import com.intellij.database.data.types.ColumnRef
import com.intellij.database.data.types.ComparePredicateOperation
import com.intellij.database.data.types.LogicalType
import com.intellij.database.data.types.StringPredicateValue
import com.intellij.database.data.types.domain.Domain
import com.intellij.database.dialects.SqlAffectAnalyzer
import com.intellij.database.dialects.base.BasePredicatesHelper
import com.intellij.database.dialects.base.generator.producers.TruncateTable
import com.intellij.database.dialects.oracle.model.OraColumn
import com.intellij.database.dialects.oracle.model.OraIndex
import com.intellij.database.dialects.oracle.model.OraTable
import com.intellij.database.dialects.oracle.model.RefInfo
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.introspection.AffectedObjectMention
import com.intellij.database.introspection.AffectedObjectScriptedMention
import com.intellij.database.introspection.SchemasIntrospectionTask
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicModMixinElement
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.introspection.BelongingAreaKind
import com.intellij.database.introspection.CheckUptodatenessIntrospectionTask
import com.intellij.database.introspection.FamilyFragment
import com.intellij.database.introspection.ImpacteesBuilder
import com.intellij.database.introspection.ObjectAffectionType
import com.intellij.database.model.ObjectKind
import com.intellij.database.script.generator.ScriptingOptionStatic
import com.intellij.database.util.ObjectPath
import com.intellij.ide.plugins.HostProject
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.dialects.mssql.MsDialect
import com.intellij.sql.psi.impl.SqlPsiElementFactory

/**
 * With no first argument every job runs except introspect, which needs a server. `rest` holds the
 * job's own input, and each job uses its defaults when `rest` is empty.
 */
fun main(args: Array<String>) {
  val job = args.getOrNull(0)
  val rest = args.drop(1)
  if (job == null || job == "affect") {
    // With no input, the defaults cover several statements including a schema-qualified name, an
    // empty script, an MSSQL rename procedure, two Oracle rename forms mixed with a session
    // setting, and a begin-end block next to drops of a user and a schema. Given input, the script
    // defaults to empty.
    if (rest.isEmpty()) {
      affect("POSTGRES", "create table t1 (id int); alter table s.t2 add c int; drop table t3;")
      affect("POSTGRES", "")
      affect("MSSQL", "EXEC sp_rename 'a.t1', 't2'")
      affect("ORACLE", "ALTER TABLE t RENAME TO u")
      affect("ORACLE", "RENAME t1 TO t2; alter session set nls_date_format = 'YYYY-MM-DD'")
      affect("POSTGRES", "begin drop table t1; alter table t2 add constraint t2_pk primary key (id); end; drop user bob; drop schema foo")
    }
    else affect(rest[0], rest.getOrElse(1) { "" })
  }
  // Each default item has the form action:kind:path. One-part names such as t1 belong to the
  // builder's default schema public.
  if (job == null || job == "impactees") impactees(rest.ifEmpty { listOf("alter:table:t1", "alter:table:hr.emp", "drop:view:hr.v_old") })
  if (job == null || job == "mention") mention(rest.ifEmpty { listOf("drop:sales.hr.emp", "sales.hr.dept", "create:hr.dept", "sales.hr") })
  if (job == "introspect") introspect(rest)
  if (job == null || job == "predicate") {
    // The same date and search value run against each index type and against no index, so the four
    // outputs differ only in the index.
    if (rest.isEmpty()) listOf("CONTEXT", "CTXRULE", "CTXCAT", "none").forEach { predicate("2024-03-05", "smith", it) }
    else predicate(rest[0], rest.getOrElse(1) { "smith" }, rest.getOrElse(2) { "CONTEXT" })
  }
  if (job == null || job == "truncate") {
    if (rest.isEmpty()) {
      // The first call passes no options and the second passes both the purge and reuse words, so
      // the two outputs can be compared.
      truncate(listOf("HR.EMP"))
      truncate(listOf("HR.EMP", "purge", "reuse"))
    }
    else truncate(rest)
  }
  if (job == null) println("(introspect needs a server: .ci/services, then the job introspect)")
}

/**
 * Parses the script as PSI in the DBMS's dialect and prints which analyzer the DBMS maps to. The
 * full result is printed only when it reports affected objects.
 */
private fun affect(dbmsName: String, script: String) {
  val dbms = Dbms.byName(dbmsName)
  // MSSQL uses its own dialect instance; every other DBMS gets a generic dialect built from its
  // name.
  val dialect = if (dbms == Dbms.MSSQL) MsDialect.INSTANCE else SqlLanguageDialect(dbms.name)
  val psi = SqlPsiElementFactory.createScriptFromText(script, dialect, HostProject("example", "."))
  val analyzer = SqlAffectAnalyzer.forDbms(dbms)
  val result = analyzer.determineAffectedObjects(dbms, psi, null)
  println("affect [$dbms, ${analyzer.javaClass.simpleName}] \"$script\" -> hasObjects=${result.hasObjects}")
  if (result.hasObjects) println(result)
}

private fun impactees(items: List<String>) {
  val b = ImpacteesBuilder(null, ObjectPath.create("public", ObjectKind.SCHEMA), true)
  for (item in items) {
    // Limit 3 keeps any further colons inside the path. An item with fewer than two colons has no
    // third part, so the destructuring throws IndexOutOfBoundsException.
    val (action, kind, path) = item.split(':', limit = 3)
    val parts = path.split('.')
    // Uppercasing makes the match case-insensitive: "alter:table:hr.emp" gives ActionType.ALTER
    // and the static field ObjectKind.TABLE, read by reflection. An unknown action throws
    // IllegalArgumentException and an unknown kind throws NoSuchFieldException.
    val type = ImpacteesBuilder.ActionType.valueOf(action.uppercase())
    val objKind = ObjectKind::class.java.getField(kind.uppercase()).get(null) as ObjectKind
    // A single part is a bare object name. Otherwise parts[0] is the schema and parts[1] the
    // object, so "hr.emp" includes emp in hr, and a third part, as in "a.b.c", is ignored.
    if (parts.size == 1) b.include(type, parts[0], false, objKind)
    else b.include(type, parts[0], false, parts[1], false, objKind)
  }
  val impactees = b.build()
  println("impactees: altered=${impactees.alteredObjects} dropped=${impactees.droppedObjects}")
  println(impactees)
}

private fun mention(items: List<String>) {
  val paths = items.map { it.substringAfter(':') }
  // Without a colon, substringAfter keeps the whole item and substringBefore falls back to
  // "alter". So "sales.hr.dept" is an alter and "drop:sales.hr.emp" is a drop. single throws if no
  // affection type, or more than one, has that code.
  val affections = items.map { i -> ObjectAffectionType.entries.single { it.code == i.substringBefore(':', "alter") } }
  val objectPaths = paths.map { p ->
    val parts = p.split('.')
    // Kinds are assigned from the left according to the part count. "sales.hr" is schema sales
    // with table hr, and three parts are database, schema and table. A fourth part has no kind, so
    // kinds[3] throws.
    val kinds = when (parts.size) {
      1 -> listOf(ObjectKind.TABLE)
      2 -> listOf(ObjectKind.SCHEMA, ObjectKind.TABLE)
      else -> listOf(ObjectKind.DATABASE, ObjectKind.SCHEMA, ObjectKind.TABLE)
    }
    var path = ObjectPath.create(parts[0], kinds[0])
    for (i in 1 until parts.size) path = path.append(parts[i], kinds[i])
    path
  }
  val mentions = objectPaths.mapIndexed { i, path -> AffectedObjectScriptedMention.fromPath(path, BelongingAreaKind.SCHEMA, affections[i]) }
  println("mentions (sorted): ${mentions.sorted()}")
  // The host builds model mentions from what introspection found; here the names stand alone (no model elements).
  val modelMentions = mentions.map {
    AffectedObjectMention(it.databaseName, null, it.schemaName, null, it.objectName, it.objectKind, it.belongingAreaKind!!, it.affectionType)
  }
  println("model mentions (sorted): ${modelMentions.sorted()}")
  // Only the last segment of each path is used, and the set drops repeats. The defaults give emp,
  // dept and hr, because "sales.hr.dept" and "create:hr.dept" both end in dept.
  println(FamilyFragment(ObjectKind.TABLE, paths.map { it.substringAfterLast('.') }.toSet()))
  val task = CheckUptodatenessIntrospectionTask("sales", objectPaths)
  println("task order ${task.getTaskTypeOrder()}: $task")
}

/**
 * The arguments are positional: URL, user, password, schema and the table to drop, each with a
 * local PostgreSQL default. use closes the connection when the block ends.
 */
private fun introspect(args: List<String>) {
  val url = args.getOrElse(0) { "jdbc:postgresql://127.0.0.1:5432/dbtest" }
  val schema = args.getOrElse(3) { "p005_example" }
  val dropped = args.getOrElse(4) { "tmp" }
  DriverManager.getConnection(url, args.getOrElse(1) { "dbtest" }, args.getOrElse(2) { "dbtest" }).use { conn ->
    // A schema with two tables, their keys and a foreign key (made once; kept for inspection), and a table to drop.
    conn.createStatement().use { st ->
      val s = st.enquoteIdentifier(schema, false)
      // The if-not-exists forms let the job rerun against the same server. enquoteIdentifier with
      // false leaves a simple name as it is and quotes any other name.
      st.execute("create schema if not exists $s")
      st.execute("create table if not exists $s.dept (id int primary key, name varchar(40) not null)")
      st.execute("create table if not exists $s.emp (id int primary key, name text, dept_id int constraint emp_dept_fk references $s.dept (id))")
      st.execute("create table if not exists $s.${st.enquoteIdentifier(dropped, false)} (x int)")
    }
    // Makes the new schema the connection's current schema before the introspector receives the
    // connection.
    conn.schema = schema
    val dataSource = LocalDataSource("dbtest", Dbms.POSTGRES)
    // Exactly one POSTGRES introspector registration must exist, otherwise single throws. The
    // context and model factory passed to it are empty objects.
    val entry = PluginRegistry.byName("com.intellij.database.introspector").single { it.get("dbms") == "POSTGRES" }
    val factory = PluginRegistry.instantiate(PluginRegistry.loadClass(entry.implementation()), Dbms.POSTGRES) as DBIntrospector.Factory
    val introspector = factory.createIntrospector(object : DBIntrospectionContext {}, Dbms.POSTGRES, object : ModelFactory {})
    // init creates the model that every later step fills, and attachToDB hands over this JDBC
    // connection before any introspect call runs.
    val model = introspector.init(null, dataSource, null)
    introspector.attachToDB(JdbcDatabaseConnection(dataSource, conn))
    // This is a lambda, so each print re-reads the schema family and shows the state after the
    // preceding step. The !! throws if the root has no schema family.
    val schemaNames = { model.root.familyOf(ObjectKind.SCHEMA)!!.map { (it as BasicModNamedElement).name }.sorted() }
    introspector.introspectNamespaces()
    println("introspectNamespaces: schemas ${schemaNames()}")
    introspector.introspectDatabaseSchemas(model.root as BasicDatabase)
    println("introspectDatabaseSchemas(${(model.root as BasicDatabase).name}): schemas ${schemaNames()}")
    introspector.introspectSessionState()
    println("introspectSessionState: server version ${model.root.serverVersion}")
    introspector.introspectAuto()
    val s = model.root.familyOf(ObjectKind.SCHEMA)!!.get(schema) as BasicModMixinElement
    println("introspectAuto $url (schema $schema):")
    print(InMemoryModel.dump(s))
    // The table is dropped directly through JDBC, bypassing the introspector. The table list is
    // then read again from the same schema element s after the schema-scoped pass.
    conn.createStatement().use { st -> st.execute("drop table ${st.enquoteIdentifier(schema, false)}.${st.enquoteIdentifier(dropped, false)}") }
    val task = SchemasIntrospectionTask("@", listOf(schema))
    introspector.introspect(task)
    val tables = s.familyOf(ObjectKind.TABLE)!!.map { (it as BasicModNamedElement).name }
    println("dropped $schema.$dropped on the server; introspect($task): tables $tables, $dropped gone: ${dropped !in tables}")
    introspector.detachFromDB()
  }
}

private fun predicate(value: String, ftsValue: String, indextype: String) {
  val helper = registered("predicatesHelper", Dbms.ORACLE) as BasePredicatesHelper
  val hired = ColumnRef("HIRED", domain = Domain("date", LogicalType.DATE))
  val eq = helper.equalsPredicate(hired, StringPredicateValue(value), ComparePredicateOperation.EQ, true, null, "e")
  println("equalsPredicate('$value') [${helper.javaClass.simpleName}] -> ${eq?.produce()}")
  val table = OraTable("HR", "EMP")
  val notes = OraColumn("NOTES", table)
  // The text index is added only when the type is not "none" (case ignored). For example,
  // "ctxrule" becomes CTXRULE, owned by CTXSYS.
  if (!indextype.equals("none", true)) table.indices += OraIndex("EMP_NOTES_IX", listOf(notes), RefInfo(indextype.uppercase(), "CTXSYS"))
  val fts = helper.ftsPredicate(ColumnRef("NOTES", notes), StringPredicateValue(ftsValue), "e", null)
  // produce receives "?" as the parameter placeholder, so the search value is printed separately
  // after the text.
  println("ftsPredicate('$ftsValue', index $indextype) -> ${fts?.produce("?")}  (value bound as parameter: $ftsValue)")
}

private fun truncate(args: List<String>) {
  // The name is split at the first dot only. "HR.EMP" gives HR and EMP, "EMP" falls back to schema
  // PUBLIC, and "A.B.C" gives schema A and name "B.C".
  val (schema, name) = args[0].split('.', limit = 2).let { if (it.size == 2) it else listOf("PUBLIC", it[0]) }
  // The options are matched as whole words anywhere in args, so their order after the table name
  // does not matter.
  val options = mapOf(ScriptingOptionStatic.PURGE_MV_LOG to ("purge" in args), ScriptingOptionStatic.REUSE_STORAGE to ("reuse" in args))
  val producer = registered("truncateTableProducer", Dbms.ORACLE, ScriptingContext(options), OraTable(schema, name)) as TruncateTable<*>
  producer.produceTruncate()
  println("truncate ${args.drop(1)} [${producer.javaClass.simpleName}] -> ${producer.statements}")
}

/** The host's part: makes the class registered for the DBMS under the database extension point, from the given values. */
private fun registered(point: String, dbms: Dbms, vararg args: Any): Any {
  // The entry whose dbms attribute equals the DBMS name must be unique, else single throws. The
  // DBMS comes first among the constructor values, followed by args in order.
  val entry = PluginRegistry.byName("com.intellij.database.$point").single { it.get("dbms") == dbms.name }
  return PluginRegistry.instantiate(PluginRegistry.loadClass(entry.implementation()), dbms, *args)
}
