// Example for 005_database: does the host's part for each job and prints what comes back.
// Arguments: a job name, then its input (each job has defaults; no arguments runs them all):
//   affect <dbms> <script>            generic / MSSQL / ORACLE affect analyzers (registered in plugin.xml)
//   impactees <kind:path>...          ImpacteesBuilder; path "s.t" (or "t" in schema public), e.g. alter:table:hr.emp drop:view:v1
//   mention <db.schema.object>...     mentions from paths, sorted; a fragment; an up-to-dateness task
//   introspect [jdbc-url user password schema]   JDBC introspection of a PostgreSQL schema (run .ci/services first)
//   predicate <value> [fts-value]     Oracle filter predicates on a DATE column and a text-indexed column
//   truncate <schema.table> [purge] [reuse]   Oracle TRUNCATE TABLE text
package example

import com.intellij.database.Dbms
import com.intellij.database.dataSource.JdbcDatabaseConnection
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.InMemoryModel
import com.intellij.ide.plugins.PluginRegistry
import java.sql.DriverManager
import com.intellij.database.data.types.ColumnRef
import com.intellij.database.data.types.ComparePredicateOperation
import com.intellij.database.data.types.LogicalType
import com.intellij.database.data.types.StringPredicateValue
import com.intellij.database.data.types.domain.Domain
import com.intellij.database.dialects.SqlAffectAnalyzer
import com.intellij.database.dialects.oracle.OraPredicatesHelper
import com.intellij.database.dialects.oracle.generator.producers.OraTruncateTable
import com.intellij.database.dialects.oracle.model.OraColumn
import com.intellij.database.dialects.oracle.model.OraIndex
import com.intellij.database.dialects.oracle.model.OraTable
import com.intellij.database.dialects.oracle.model.RefInfo
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.introspection.AffectedObjectScriptedMention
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

fun main(args: Array<String>) {
  val job = args.getOrNull(0)
  val rest = args.drop(1)
  if (job == null || job == "affect") {
    if (rest.isEmpty()) {
      affect("POSTGRES", "create table t1 (id int); alter table s.t2 add c int; drop table t3;")
      affect("POSTGRES", "")
      affect("MSSQL", "EXEC sp_rename 'a.t1', 't2'")
      affect("ORACLE", "ALTER TABLE t RENAME TO u")
    }
    else affect(rest[0], rest.getOrElse(1) { "" })
  }
  if (job == null || job == "impactees") impactees(rest.ifEmpty { listOf("alter:table:t1", "alter:table:hr.emp", "drop:view:hr.v_old") })
  if (job == null || job == "mention") mention(rest.ifEmpty { listOf("sales.hr.emp", "hr.dept", "sales.hr") })
  if (job == "introspect") introspect(rest)
  if (job == null || job == "predicate") predicate(rest.getOrElse(0) { "2024-03-05" }, rest.getOrElse(1) { "smith" })
  if (job == null || job == "truncate") {
    if (rest.isEmpty()) {
      truncate(listOf("HR.EMP"))
      truncate(listOf("HR.EMP", "purge", "reuse"))
    }
    else truncate(rest)
  }
  if (job == null) println("(introspect needs a server: .ci/services, then the job introspect)")
}

private fun affect(dbmsName: String, script: String) {
  val dbms = Dbms.byName(dbmsName)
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
    val (action, kind, path) = item.split(':', limit = 3)
    val parts = path.split('.')
    val type = ImpacteesBuilder.ActionType.valueOf(action.uppercase())
    val objKind = ObjectKind::class.java.getField(kind.uppercase()).get(null) as ObjectKind
    if (parts.size == 1) b.include(type, parts[0], false, objKind)
    else b.include(type, parts[0], false, parts[1], false, objKind)
  }
  val impactees = b.build()
  println("impactees: altered=${impactees.alteredObjects} dropped=${impactees.droppedObjects}")
  println(impactees)
}

private fun mention(paths: List<String>) {
  val mentions = paths.map { p ->
    val parts = p.split('.')
    val kinds = when (parts.size) {
      1 -> listOf(ObjectKind.TABLE)
      2 -> listOf(ObjectKind.SCHEMA, ObjectKind.TABLE)
      else -> listOf(ObjectKind.DATABASE, ObjectKind.SCHEMA, ObjectKind.TABLE)
    }
    var path = ObjectPath.create(parts[0], kinds[0])
    for (i in 1 until parts.size) path = path.append(parts[i], kinds[i])
    AffectedObjectScriptedMention.fromPath(path, BelongingAreaKind.SCHEMA, ObjectAffectionType.ALTERED)
  }
  println("mentions (sorted): ${mentions.sorted()}")
  println(FamilyFragment(ObjectKind.TABLE, paths.map { it.substringAfterLast('.') }.toSet()))
  val task = CheckUptodatenessIntrospectionTask("sales", paths.map { ObjectPath.create(it, ObjectKind.TABLE) })
  println("task order ${task.getTaskTypeOrder()}: $task")
}

private fun introspect(args: List<String>) {
  val url = args.getOrElse(0) { "jdbc:postgresql://127.0.0.1:5432/dbtest" }
  val schema = args.getOrElse(3) { "p005_example" }
  DriverManager.getConnection(url, args.getOrElse(1) { "dbtest" }, args.getOrElse(2) { "dbtest" }).use { conn ->
    // A schema with two tables, their keys and a foreign key (made once; kept for inspection).
    conn.createStatement().use { st ->
      st.execute("create schema if not exists $schema")
      st.execute("create table if not exists $schema.dept (id int primary key, name varchar(40) not null)")
      st.execute("create table if not exists $schema.emp (id int primary key, name text, dept_id int constraint emp_dept_fk references $schema.dept (id))")
    }
    conn.schema = schema
    val dataSource = LocalDataSource("dbtest", Dbms.POSTGRES)
    val entry = PluginRegistry.byName("com.intellij.database.introspector").single { it.get("dbms") == "POSTGRES" }
    val factory = PluginRegistry.instantiate(PluginRegistry.loadClass(entry.implementation()), Dbms.POSTGRES) as DBIntrospector.Factory
    val introspector = factory.createIntrospector(object : DBIntrospectionContext {}, Dbms.POSTGRES, object : ModelFactory {})
    val model = introspector.init(null, dataSource, null)
    introspector.attachToDB(JdbcDatabaseConnection(dataSource, conn))
    introspector.introspectAuto()
    introspector.detachFromDB()
    val s = model.root.familyOf(ObjectKind.SCHEMA)!!.get(schema)
    println("introspect $url (schema $schema):")
    print(InMemoryModel.dump(s as BasicElement))
  }
}

private fun predicate(value: String, ftsValue: String) {
  val helper = OraPredicatesHelper(Dbms.ORACLE)
  val hired = ColumnRef("HIRED", domain = Domain("date", LogicalType.DATE))
  val eq = helper.equalsPredicate(hired, StringPredicateValue(value), ComparePredicateOperation.EQ, true, null, "e")
  println("equalsPredicate('$value') -> ${eq?.produce()}")
  val table = OraTable("HR", "EMP")
  val notes = OraColumn("NOTES", table)
  table.indices += OraIndex("EMP_NOTES_IX", listOf(notes), RefInfo("CONTEXT", "CTXSYS"))
  val fts = helper.ftsPredicate(ColumnRef("NOTES", notes), StringPredicateValue(ftsValue), "e", null)
  println("ftsPredicate('$ftsValue') -> ${fts?.produce("?")}  (value bound as parameter: $ftsValue)")
}

private fun truncate(args: List<String>) {
  val (schema, name) = args[0].split('.', limit = 2).let { if (it.size == 2) it else listOf("PUBLIC", it[0]) }
  val options = mapOf(ScriptingOptionStatic.PURGE_MV_LOG to ("purge" in args), ScriptingOptionStatic.REUSE_STORAGE to ("reuse" in args))
  val producer = OraTruncateTable(ScriptingContext(options), OraTable(schema, name))
  producer.produceTruncate()
  println("truncate ${args.drop(1)} -> ${producer.statements}")
}
