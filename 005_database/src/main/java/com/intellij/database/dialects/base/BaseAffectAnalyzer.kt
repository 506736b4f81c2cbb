/*
 * Works out which database objects a SQL script creates, alters or drops, and returns them as
 * Impactees. determineAffectedObjects picks a Determiner based on whether the dialect is
 * multi-database, then feeds every top-level PSI element through analyze. analyze descends into
 * batch blocks and sends DDL statements to type-specific handlers. The handlers turn a reference,
 * a name plus parent reference, or a drop target into object, schema and database names, and all
 * of them end in the determiner's single ImpacteesBuilder. Reading impactees builds the result, so
 * it belongs after the last analyze call.
 */
package com.intellij.database.dialects.base

import com.intellij.database.Dbms
import com.intellij.database.dialects.SqlAffectAnalyzer
import com.intellij.database.introspection.Impactees
import com.intellij.database.introspection.ImpacteesBuilder
import com.intellij.database.introspection.ImpacteesBuilder.ActionType
import com.intellij.database.introspection.ImpacteesBuilder.ActionType.ALTER
import com.intellij.database.introspection.ImpacteesBuilder.ActionType.DROP
import com.intellij.database.model.ModelConsts
import com.intellij.database.model.ModelFun
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.ObjectKind.DATABASE
import com.intellij.database.model.ObjectKind.NONE
import com.intellij.database.model.ObjectKind.ROUTINE
import com.intellij.database.model.ObjectKind.SCHEMA
import com.intellij.database.model.ObjectKind.TABLE
import com.intellij.database.util.ObjectPath
import com.intellij.database.util.SearchPath
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.descendants
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.psi.SqlAlterStatement
import com.intellij.sql.psi.SqlBatchBlock
import com.intellij.sql.psi.SqlCallStatement
import com.intellij.sql.psi.SqlConstraintDefinition
import com.intellij.sql.psi.SqlCreateIndexStatement
import com.intellij.sql.psi.SqlCreateTriggerStatement
import com.intellij.sql.psi.SqlDbElementType
import com.intellij.sql.psi.SqlDdlStatement
import com.intellij.sql.psi.SqlIdentifier
import com.intellij.sql.psi.SqlNameElement
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlRoutineDefinition
import com.intellij.sql.psi.SqlStatement
import com.intellij.sql.psi.SqlTableDefinition
import com.intellij.sql.psi.impl.SqlCreateSynonymStatementImpl
import com.intellij.sql.psi.impl.SqlDropStatementImpl
import com.intellij.sql.psi.impl.SqlPsiElementFactory

/**
 * Open so that a dialect can override prepareDeterminer and supply its own Determiner subclass.
 */
open class BaseAffectAnalyzer : SqlAffectAnalyzer {
  override fun determineAffectedObjects(dbms: Dbms, script: List<PsiElement>, searchPath: SearchPath?): Impactees =
    if (script.isEmpty()) {
      Impactees.EMPTY
    }
    else {
      // apply runs analyze on each element in script order on one determiner, so every statement
      // adds to the same builder before impactees is read.
      prepareDeterminer(dbms, searchPath).apply {
        script.forEach(::analyze)
      }.impactees
    }

  /**
   * Multi-database dialects get a determiner whose builder knows a current database; the others
   * pass null for the database.
   */
  protected open fun prepareDeterminer(dbms: Dbms, searchPath: SearchPath?): Determiner =
    if (ModelFun.isMultiDatabase(dbms)) MultiDatabaseDeterminer(searchPath)
    else SingleDatabaseDeterminer(searchPath)

  /**
   * Dispatches PSI elements to handlers, while subclasses own the builder and decide how names
   * become paths. Subclasses read searchPath at construction to find the current schema and
   * database.
   */
  abstract class Determiner(val searchPath: SearchPath?) {
    abstract val impactees : Impactees

    // Anything that is neither a batch block nor a statement is skipped without recording
    // anything.
    open fun analyze(statement: PsiElement) {
      when (statement) {
        is SqlBatchBlock -> analyzeBatchBlock(statement)
        is SqlStatement -> analyzeStatement(statement)
        else -> return
      }
    }

    // Recurses through analyze, so blocks nested to any depth are walked.
    protected open fun analyzeBatchBlock(block: SqlBatchBlock) {
      block.children.forEach(::analyze)
    }

    // Only DDL and CALL statements reach a handler; every other statement type is ignored.
    protected open fun analyzeStatement(statement: SqlStatement) {
      when (statement) {
        is SqlDdlStatement -> analyzeDdlStatement(statement)
        is SqlCallStatement -> analyzeCallStatement(statement)
        else -> return
      }
    }

    // Kotlin's when takes the first matching branch, so an element implementing several of these
    // types is handled by the earliest one. Everything except drops is recorded as ALTER. Index
    // creation passes TABLE as the kind, so its target is recorded as a table whatever the
    // reference's own kind is.
    protected open fun analyzeDdlStatement(statement: SqlDdlStatement) {
      when (statement) {
        is SqlTableDefinition -> handleByRef(ALTER, statement.getNameElement(), statement.getKind())
        is SqlRoutineDefinition -> analyzeRoutineDefinition(statement)
        is SqlConstraintDefinition -> handleByRef(ALTER, statement.parentRef)
        is SqlAlterStatement -> handleByRef(ALTER, statement.alterTargetReference)
        is SqlDropStatementImpl -> handleDrop(statement)
        is SqlCreateIndexStatement -> handleByRef(ALTER, statement.targetReference, TABLE)
        is SqlCreateTriggerStatement -> handleByRef(ALTER, statement.targetContextExpression)
        is SqlCreateSynonymStatementImpl -> handleByRef(ALTER, statement.child<SqlReferenceExpression>())
        else -> return
      }
    }

    protected open fun analyzeRoutineDefinition(statement: SqlRoutineDefinition) {
      // A routine without a name element records nothing.
      val nameElement = statement.nameElement ?: return
      // Only a reference expression can carry a schema qualifier. NO_NAME marks an absent part and
      // is mapped to null, so the routine is then recorded without a schema.
      val schemaName = (nameElement as? SqlReferenceExpression)?.getReferencePart(SCHEMA)?.takeUnless { it == ModelConsts.NO_NAME }
      acceptSchemaObject(ALTER, ROUTINE,
                         nameElement.name, nameElement.isQuotedIdentifier,
                         schemaName, schemaName != null)
    }

    // No-op hook: a CALL records nothing unless a subclass overrides this.
    protected open fun analyzeCallStatement(statement: SqlCallStatement) {}

    // When kind is given, it takes precedence over any kind derived from the reference.
    protected abstract fun handleByRef(actionType: ActionType, ref: SqlReferenceExpression?, kind: ObjectKind? = null)
    protected fun handleByNameAndParentRef(actionType: ActionType,
                                           objectKind: ObjectKind,
                                           objNameElement: SqlNameElement?,
                                           parentRef: SqlReferenceExpression?) {
      // A missing name element records nothing.
      objNameElement?.let {
        handleByNameAndParentRef(actionType, objectKind, it.name, it.isQuotedIdentifier, parentRef)
      }
    }
    protected abstract fun handleByNameAndParentRef(actionType: ActionType,
                                                    objectKind: ObjectKind,
                                                    objectName: String,
                                                    objectQuoted: Boolean,
                                                    parentRef: SqlReferenceExpression?)
    protected abstract fun handleDrop(dropStatement: SqlDropStatementImpl)

    // Shared sink for routine handling: records one object with an optional schema qualifier.
    protected abstract fun acceptSchemaObject(actionType: ActionType,
                                              objectKind: ObjectKind,
                                              objectName: String,
                                              objectQuoted: Boolean,
                                              schemaName: String?,
                                              schemaQuoted: Boolean)
  }

  open class SingleDatabaseDeterminer(searchPath: SearchPath?) : Determiner(searchPath) {
    /**
     * Uses the first SCHEMA entry of the search path, or a SCHEMA path named "@" when there is no
     * search path or it holds no schema.
     */
    protected val currSchema: ObjectPath = searchPath?.elements?.find { it.kind == SCHEMA } ?: ObjectPath.create("@", SCHEMA)

    /**
     * No current database is passed here; every handler below writes into this one builder.
     */
    protected val b = ImpacteesBuilder(null, currSchema, checkObjectPaths)

    override fun handleByRef(actionType: ActionType, ref: SqlReferenceExpression?, kind: ObjectKind?) {
      ref ?: return
      // Kind precedence is the explicit kind, then the reference's target kind, then TABLE when
      // that kind is ANY. For example, an ALTER whose reference has target kind ANY and no
      // explicit kind is recorded as a TABLE.
      val objKind = kind ?: ref.referenceElementType.targetKind.takeUnless { it == SqlDbElementType.ANY } ?: TABLE
      val objName = ref.getName()
      val objQuoted = ref.isQuoted
      val schemaName = ref.getReferencePart(SCHEMA).takeUnless { it == ModelConsts.NO_NAME }
      val schemaQuoted = schemaName != null
      acceptSchemaObject(actionType, objKind, objName, objQuoted, schemaName, schemaQuoted)
    }

    override fun handleByNameAndParentRef(actionType: ActionType,
                                          objectKind: ObjectKind,
                                          objectName: String,
                                          objectQuoted: Boolean,
                                          parentRef: SqlReferenceExpression?) {
      val schemaName = parentRef?.getReferencePart(SCHEMA).takeUnless { it == ModelConsts.NO_NAME }
      val schemaQuoted = schemaName != null
      acceptSchemaObject(actionType, objectKind,objectName, objectQuoted, schemaName, schemaQuoted)
    }

    override fun acceptSchemaObject(actionType: ActionType,
                                    objectKind: ObjectKind,
                                    objectName: String,
                                    objectQuoted: Boolean,
                                    schemaName: String?,
                                    schemaQuoted: Boolean) {
      if (schemaName != null) {
        b.include(actionType, schemaName, schemaQuoted, objectName, objectQuoted, objectKind)
      }
      else {
        b.include(actionType, objectName, objectQuoted, objectKind)
      }
    }

    /**
     * The statement's target type is passed as the explicit kind, so it is preferred over the
     * reference's own target kind.
     */
    override fun handleDrop(dropStatement: SqlDropStatementImpl) {
      handleByRef(DROP, dropStatement.targetExpression, dropStatement.targetType)
    }

    /**
     * Computed property: each read calls build on the builder again instead of caching a result.
     */
    override val impactees: Impactees
      get() = b.build()
  }

  open class MultiDatabaseDeterminer(searchPath: SearchPath?) : Determiner(searchPath) {
    protected val currDatabase: ObjectPath = searchPath?.elements?.find { it.kind == DATABASE } ?: ObjectPath.create("@", DATABASE)
    /**
     * The "@" schema fallback is appended under whichever current database was chosen, while a
     * schema taken from the search path is used as it stands.
     */
    protected val currSchema: ObjectPath = searchPath?.elements?.find { it.kind == SCHEMA }  ?: currDatabase.append("@", SCHEMA)

    protected val b = ImpacteesBuilder(currDatabase, currSchema, checkObjectPaths)

    override fun handleByRef(actionType: ActionType, ref: SqlReferenceExpression?, kind: ObjectKind?) {
      ref ?: return
      // Unlike the single-database variant, there is no TABLE fallback, so a target kind of ANY is
      // passed on as it is. The schema and database quoted flags are always false here.
      val objKind = kind ?: ref.referenceElementType.targetKind
      val objName = ref.getName()
      val schemaName = ref.getReferencePart(SCHEMA).takeUnless { it == ModelConsts.NO_NAME }
      val dbName = ref.getReferencePart(DATABASE).takeUnless { it == ModelConsts.NO_NAME }
      acceptObject(actionType, objKind, objName, ref.isQuoted(), schemaName, false, dbName, false)
    }

    override fun handleByNameAndParentRef(actionType: ActionType, objectKind: ObjectKind,
                                          objectName: String, objectQuoted: Boolean,
                                          parentRef: SqlReferenceExpression?) {
      val schemaName = parentRef?.getReferencePart(SCHEMA).takeUnless { it == ModelConsts.NO_NAME }
      val dbName = parentRef?.getReferencePart(DATABASE).takeUnless { it == ModelConsts.NO_NAME }
      acceptObject(actionType, objectKind, objectName, objectQuoted, schemaName, false, dbName, false)
    }

    /**
     * Reached from the inherited routine handling; it records at most a schema qualifier, never a
     * database, even on a multi-database dialect.
     */
    override fun acceptSchemaObject(actionType: ActionType,
                                    objectKind: ObjectKind,
                                    objectName: String,
                                    objectQuoted: Boolean,
                                    schemaName: String?,
                                    schemaQuoted: Boolean) {
      if (schemaName != null) {
        b.include(actionType, schemaName, schemaQuoted, objectName, objectQuoted, objectKind)
      }
      else {
        b.include(actionType, objectName, objectQuoted, objectKind)
      }
    }

    /**
     * qi is innermost first, as parseQualifiedIdentifier returns it: for db.sch.t, qi is [t, sch,
     * db], so index 1 is the schema and index 2 the database. Lists with zero or more than three
     * entries record nothing.
     */
    protected fun acceptObject(actionType: ActionType,
                               objectKind: ObjectKind,
                               qi: List<SqlNameElement>) {
      when (qi.size) {
        1 -> acceptObject(actionType, objectKind, qi[0].name, qi[0].isQuotedIdentifier, null, false, null, false)
        2 -> acceptObject(actionType, objectKind, qi[0].name, qi[0].isQuotedIdentifier, qi[1].name, qi[1].isQuotedIdentifier, null, false)
        3 -> acceptObject(actionType, objectKind,
                          qi[0].name, qi[0].isQuotedIdentifier,
                          qi[1].name, qi[1].isQuotedIdentifier,
                          qi[2].name, qi[2].isQuotedIdentifier)
      }
    }

    protected fun acceptObject(actionType: ActionType,
                               objectKind: ObjectKind,
                               objectName: String,
                               objectNameIsQuoted: Boolean,
                               schemaName: String?,
                               schemaNameIsQuoted: Boolean,
                               databaseName: String?,
                               databaseNameIsQuoted: Boolean) {
      // A database name selects the three-part include even when schemaName is null; in that case
      // null is passed as the schema.
      if (databaseName != null) {
        b.include(actionType, databaseName, databaseNameIsQuoted, schemaName, schemaNameIsQuoted, objectName, objectNameIsQuoted, objectKind)
      }
      else if (schemaName != null) {
        b.include(actionType, schemaName, schemaNameIsQuoted, objectName, objectNameIsQuoted, objectKind)
      }
      else {
        b.include(actionType, objectName, objectNameIsQuoted, objectKind)
      }
    }

    override fun handleDrop(dropStatement: SqlDropStatementImpl) {
      // A drop without a target expression records nothing.
      val originRef = dropStatement.targetExpression ?: return
      val contextExpression = dropStatement.targetContextExpression
      // Qualifiers are read from the target's context expression rather than from the target
      // reference itself.
      val dbName = contextExpression?.getReferencePart(DATABASE).takeUnless { it == ModelConsts.NO_NAME }
      val schemaName = contextExpression?.getReferencePart(SCHEMA).takeUnless { it == ModelConsts.NO_NAME }
      // Drops whose target kind is NONE or ANY are skipped entirely.
      val objectKind = originRef.getKind().takeUnless { it == NONE || it == SqlDbElementType.ANY } ?: return
      // Schema and database names found here are passed with quoted set to true, whereas
      // handleByRef passes false for them.
      when {
        dbName == null -> when {
          schemaName == null -> b.include(DROP, originRef.name, originRef.isQuoted, objectKind)
          else -> b.include(DROP, schemaName, true, originRef.name, originRef.isQuoted, objectKind)
        }
        else -> b.include(DROP, dbName, true, schemaName, true, originRef.name, originRef.isQuoted, objectKind)
      }
    }

    override val impactees: Impactees
      get() = b.build()
  }

  companion object {
    /**
     * Evaluated once, when the companion is initialised: true in internal or unit-test mode, and
     * handed to every builder the determiners create.
     */
    private val checkObjectPaths: Boolean =  with (ApplicationManager.getApplication()) { isInternal || isUnitTestMode }

    // First direct or nested child of the given type
    inline fun <reified P: PsiElement> PsiElement.child() : P? {
      // Passing false for strict lets the receiver itself match when it is already of type P.
      return PsiTreeUtil.findChildOfType(this, P::class.java, false)
    }

    // Identifiers of a qualified name, innermost first, with the last `skip` parsed identifiers dropped
    fun parseQualifiedIdentifier(str: String, dialect: SqlLanguageDialect, project: Project, skip: Int = 0) : List<SqlNameElement>? {
      // Returns null when the text cannot be turned into an expression.
      val e = SqlPsiElementFactory.createExpressionFromText(str, dialect, project, null) ?: return null
      // Collects every SqlIdentifier in tree-walk order, which for a dotted name runs left to
      // right.
      val qi = e.descendants().filterIsInstance<SqlIdentifier>().toList()
      // For example, "a.b.c" with skip 1 yields [a, b, c], then [a, b], then the reversed [b, a].
      // A skip of 3 or more gives null, a negative skip keeps all three, and text with no
      // identifiers gives null even with skip 0.
      return when {
        qi.size <= skip -> null
        skip <= 0 -> qi
        else -> qi.subList(0, qi.size - skip)
      }?.asReversed()
    }
  }
}
