/*
 * Integration tests that run the registered POSTGRES introspector against a live server. A
 * class-wide setup connects once and builds a scratch schema with two tables, a primary key in
 * each and a foreign key between them. An assumption skips the whole class when no connection
 * comes up, and teardown drops the schema. Each test attaches a fresh introspector to the shared
 * connection, introspects, and walks the resulting model by kind and name.
 */
package com.intellij.database

import com.intellij.database.dataSource.JdbcDatabaseConnection
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.introspection.SchemasIntrospectionTask
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicModMixinElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.ide.plugins.PluginRegistry
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.sql.Connection
import java.sql.DriverManager

/**
 * The introspection against a real PostgreSQL (see .ci/services). Settings: -Dpgtest.url/user/password or
 * PGTEST_URL/USER/PASSWORD; defaults jdbc:postgresql://127.0.0.1:5432/dbtest, dbtest/dbtest.
 * Skipped when no server answers.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class JdbcIntrospectorTest {
  /**
   * A system property wins over an environment variable, which wins over the default. The variable
   * name is the upper-cased setting name, so "url" reads PGTEST_URL.
   */
  private fun setting(name: String, default: String) =
    System.getProperty("pgtest.$name") ?: System.getenv("PGTEST_${name.uppercase()}") ?: default

  private val url = setting("url", "jdbc:postgresql://127.0.0.1:5432/dbtest")
  /**
   * Stays null when connecting fails; tests use !! only after the assumption has passed.
   */
  private var conn: Connection? = null
  private val schema = "s005_test"

  @BeforeAll
  fun connect() {
    // runCatching turns any connection failure into null, so a missing server skips the class
    // through assumeTrue instead of failing it.
    conn = runCatching { DriverManager.getConnection(url, setting("user", "dbtest"), setting("password", "dbtest")) }.getOrNull()
    assumeTrue(conn != null, "no PostgreSQL at $url")
    // The schema is dropped with cascade before it is created, so leftovers from an aborted
    // earlier run don't break setup.
    conn!!.createStatement().use { st ->
      st.execute("drop schema if exists $schema cascade")
      st.execute("create schema $schema")
      st.execute("create table $schema.dept (id int primary key, name varchar(40) not null)")
      st.execute("create table $schema.emp (id int primary key, name text, dept_id int constraint emp_dept_fk references $schema.dept (id))")
    }
    conn!!.schema = schema
  }

  @AfterAll
  fun close() {
    // use closes the connection after the drop. When connecting failed, conn is null and nothing
    // runs.
    conn?.use { c -> c.createStatement().use { it.execute("drop schema if exists $schema cascade") } }
  }

  private fun attached(): DBIntrospector {
    val dataSource = LocalDataSource("dbtest", Dbms.POSTGRES)
    // single fails the test unless exactly one introspector entry is registered for POSTGRES.
    val entry = PluginRegistry.byName("com.intellij.database.introspector").single { it.get("dbms") == "POSTGRES" }
    val factory = PluginRegistry.instantiate(PluginRegistry.loadClass(entry.implementation()), Dbms.POSTGRES) as DBIntrospector.Factory
    val introspector = factory.createIntrospector(object : DBIntrospectionContext {}, Dbms.POSTGRES, object : ModelFactory {})
    introspector.init(null, dataSource, null)
    // Wraps the shared connection, so every introspector in this class works on the same session.
    introspector.attachToDB(JdbcDatabaseConnection(dataSource, conn!!))
    return introspector
  }

  /**
   * Runs the automatic introspection and detaches from the connection, then returns the model,
   * which is still read after detaching.
   */
  private fun introspect(): BasicModModel = attached().apply { introspectAuto(); detachFromDB() }.getModel()

  /**
   * !! makes a missing family fail the test; children are cast to mixin elements so their own
   * families can be reached.
   */
  private fun BasicModMixinElement.children(kind: ObjectKind) = familyOf(kind)!!.map { it as BasicModMixinElement }
  /**
   * single fails unless exactly one child of the kind has the name.
   */
  private fun BasicModMixinElement.child(kind: ObjectKind, name: String) = children(kind).single { (it as BasicModNamedElement).name == name }
  private fun names(elements: List<BasicModMixinElement>) = elements.map { (it as BasicModNamedElement).name }

  @Test
  fun schemaWithTwoTablesKeysAndForeignKeyBecomesModel() {
    val root = introspect().root
    val s = root.child(ObjectKind.SCHEMA, schema)
    assertEquals(listOf("dept", "emp"), names(s.children(ObjectKind.TABLE)))
    val emp = s.child(ObjectKind.TABLE, "emp")
    // Columns are expected in alphabetical order, not in the order of the create statement (id,
    // name, dept_id).
    assertEquals(listOf("dept_id", "id", "name"), names(emp.children(ObjectKind.COLUMN)))
    // emp_pkey is the name the server gives emp's primary key, since the create statement names
    // none.
    assertEquals(listOf("id"), emp.child(ObjectKind.KEY, "emp_pkey").getProperty("columns"))
    val fk = emp.child(ObjectKind.FOREIGN_KEY, "emp_dept_fk")
    // The referenced table is stored as schema-qualified text.
    assertEquals("$schema.dept", fk.getProperty("refTable"))
    assertEquals(listOf("dept_id"), fk.getProperty("columns"))
    assertEquals(true, s.child(ObjectKind.TABLE, "dept").child(ObjectKind.COLUMN, "name").getProperty("notNull"))
  }

  @Test
  fun tableDroppedOnServerIsSweptFromModelBySchemasTask() {
    conn!!.createStatement().use { it.execute("create table $schema.tmp (x int)") }
    val introspector = attached()
    // The first full introspection puts tmp into the model, and the schema element read from it is
    // reused after the second run.
    introspector.introspectAuto()
    val s = introspector.getModel().root.child(ObjectKind.SCHEMA, schema)
    assertEquals(true, "tmp" in names(s.children(ObjectKind.TABLE)))
    conn!!.createStatement().use { it.execute("drop table $schema.tmp") }
    // Only the scratch schema of the default database "@" is read again. The assertion uses the
    // schema element taken before this call, so the schemas task updates existing elements in
    // place and removes the dropped table.
    introspector.introspect(SchemasIntrospectionTask("@", listOf(schema)))
    assertEquals(listOf("dept", "emp"), names(s.children(ObjectKind.TABLE)))
  }

  @Test
  fun namespacesAndSessionStateAreReadWithoutTables() {
    val introspector = attached()
    // These two calls list the schema without loading its tables, and fill in the server version
    // that the test compares with the JDBC metadata.
    introspector.introspectNamespaces()
    introspector.introspectSessionState()
    val root = introspector.getModel().root
    assertEquals(true, schema in names(root.children(ObjectKind.SCHEMA)))
    assertEquals(emptyList<String>(), names(root.child(ObjectKind.SCHEMA, schema).children(ObjectKind.TABLE)))
    assertEquals(conn!!.metaData.databaseMajorVersion, root.serverVersion.major)
  }

  @Test
  fun introspectWithoutConnectionFails() {
    val dataSource = LocalDataSource("dbtest", Dbms.POSTGRES)
    // Built directly from the JDBC factory instead of the registry, and never attached, so
    // introspectAuto runs with no connection.
    val introspector = com.intellij.database.dialects.base.introspector.jdbc.JdbcIntrospector.Factory(Dbms.POSTGRES)
      .createIntrospector(object : DBIntrospectionContext {}, Dbms.POSTGRES, object : ModelFactory {})
    introspector.init(null, dataSource, null)
    // The missing connection surfaces as an AssertionError, not as a DBIntrospectionException.
    assertThrows(AssertionError::class.java) { introspector.introspectAuto() }
  }
}
