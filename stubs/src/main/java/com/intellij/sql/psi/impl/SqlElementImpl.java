// Stand-in for the host IDE platform: the SQL PSI nodes its parser builds (one small class per node type).
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.*;

import java.util.ArrayList;
import java.util.List;

public class SqlElementImpl implements PsiElement {
  private final List<PsiElement> children = new ArrayList<>();
  private PsiElement parent;
  private final Project project;
  private final Language language;
  private final String text;

  public SqlElementImpl(Project project, Language language, String text) {
    this.project = project;
    this.language = language;
    this.text = text;
  }

  /**
   * Links the given child itself into this node and returns it, setting its parent only when it is
   * an SqlElementImpl; a null child is skipped and gives null. The platform's PsiElement.add may
   * insert and return a copy instead.
   */
  public <T extends PsiElement> T add(T child) {
    if (child == null) return null;
    children.add(child);
    if (child instanceof SqlElementImpl e) e.parent = this;
    return child;
  }

  @Override public PsiElement[] getChildren() { return children.toArray(PsiElement[]::new); }
  @Override public PsiElement getParent() { return parent; }
  @Override public Project getProject() { return project; }
  @Override public Language getLanguage() { return language; }
  @Override public String getText() { return text; }
  @Override public String toString() { return getClass().getSimpleName() + "(" + text + ")"; }

  public static class Statement extends SqlElementImpl implements SqlStatement {
    public Statement(Project p, Language l, String text) { super(p, l, text); }
  }

  public static class DdlStatement extends Statement implements SqlDdlStatement {
    public DdlStatement(Project p, Language l, String text) { super(p, l, text); }
  }

  public static class Identifier extends SqlElementImpl implements SqlIdentifier {
    private final String name;
    private final boolean quoted;

    public Identifier(Project p, Language l, String name, boolean quoted) {
      // The text is rebuilt from the name, in double quotes whenever it is quoted; the platform's
      // getText returns the source text as written, so a T-SQL name in brackets keeps its brackets
      // there.
      super(p, l, quoted ? '"' + name + '"' : name);
      this.name = name;
      this.quoted = quoted;
    }

    @Override public String getName() { return name; }
    @Override public boolean isQuotedIdentifier() { return quoted; }
  }

  /** A dotted name; its children are its identifiers, outermost first. */
  public static class Reference extends SqlElementImpl implements SqlReferenceExpression {
    private final List<Identifier> parts;
    private final ObjectKind kind;
    /** True for the qualifier of another reference: it is itself the part of its kind. */
    private boolean qualifier;

    public Reference(Project p, Language l, List<Identifier> parts, ObjectKind kind) {
      super(p, l, String.join(".", parts.stream().map(PsiElement::getText).toList()));
      this.parts = parts;
      this.kind = kind;
      parts.forEach(this::add);
    }

    private Identifier last() { return parts.get(parts.size() - 1); }
    @Override public String getName() { return last().getName(); }
    @Override public boolean isQuotedIdentifier() { return last().isQuotedIdentifier(); }
    @Override public boolean isQuoted() { return last().isQuotedIdentifier(); }
    @Override public ObjectKind getKind() { return kind; }
    @Override public SqlReferenceElementType getReferenceElementType() { return new SqlReferenceElementType(kind); }

    @Override
    public String getReferencePart(ObjectKind k) {
      // The last part has this reference's kind; the parts before it are its qualifiers: its schema,
      // then database. The last part is answered only where this reference is itself a qualifier.
      int n = parts.size();
      int idx = k == kind ? (qualifier ? n - 1 : -1)
              : kind == ObjectKind.DATABASE ? -1
              : kind == ObjectKind.SCHEMA ? (k == ObjectKind.DATABASE ? n - 2 : -1)
              : k == ObjectKind.SCHEMA ? n - 2 : k == ObjectKind.DATABASE ? n - 3 : -1;
      return idx >= 0 ? parts.get(idx).getName() : null;
    }

    /**
     * Each call builds a new reference from copies of every identifier but the last, so the result
     * has no parent, is not among this node's children and is a different object on each call; in
     * the platform the qualifier is a node inside this reference's own tree.
     */
    @Override
    public SqlExpression getQualifierExpression() {
      if (parts.size() < 2) return null;
      ObjectKind k = kind == ObjectKind.SCHEMA ? ObjectKind.DATABASE : ObjectKind.SCHEMA;
      List<Identifier> copy = new ArrayList<>();
      for (Identifier i : parts.subList(0, parts.size() - 1)) copy.add(new Identifier(getProject(), getLanguage(), i.getName(), i.isQuotedIdentifier()));
      Reference q = new Reference(getProject(), getLanguage(), copy, k);
      q.qualifier = true;
      return q;
    }
  }

  /** BEGIN ... END: its children are the statements and blocks inside. */
  public static class BatchBlock extends SqlElementImpl implements SqlBatchBlock {
    public BatchBlock(Project p, Language l, List<PsiElement> content) {
      super(p, l, "begin " + String.join("; ", content.stream().map(PsiElement::getText).toList()) + " end");
      content.forEach(this::add);
    }
  }

  /** A constraint added to a table (ALTER TABLE t ADD [CONSTRAINT c] PRIMARY KEY/FOREIGN KEY/UNIQUE/CHECK ...). */
  public static class ConstraintDefinition extends DdlStatement implements SqlConstraintDefinition {
    private final Reference table;

    public ConstraintDefinition(Project p, Language l, String text, Reference table, Reference name) {
      super(p, l, text);
      this.table = add(table);
      add(name);
    }

    @Override public SqlReferenceExpression getParentRef() { return table; }
  }

  public static class StringLiteral extends SqlElementImpl implements SqlStringLiteralExpression {
    private final String value;

    public StringLiteral(Project p, Language l, String value) {
      super(p, l, "'" + value.replace("'", "''") + "'");
      this.value = value;
    }

    @Override public String getValue() { return value; }
  }

  public static class TableDefinition extends DdlStatement implements SqlTableDefinition {
    private final Reference name;
    private final ObjectKind kind;

    public TableDefinition(Project p, Language l, String text, Reference name, ObjectKind kind) {
      super(p, l, text);
      this.name = add(name);
      this.kind = kind;
    }

    @Override public SqlReferenceExpression getNameElement() { return name; }
    @Override public ObjectKind getKind() { return kind; }
  }

  public static class RoutineDefinition extends DdlStatement implements SqlRoutineDefinition {
    private final Reference name;

    public RoutineDefinition(Project p, Language l, String text, Reference name) {
      super(p, l, text);
      this.name = add(name);
    }

    @Override public SqlNameElement getNameElement() { return name; }
  }

  public static class Alter extends DdlStatement implements SqlAlterStatement {
    private final Reference target;

    public Alter(Project p, Language l, String text, Reference target) {
      super(p, l, text);
      this.target = add(target);
    }

    @Override public SqlReferenceExpression getAlterTargetReference() { return target; }
  }

  public static class CreateIndex extends DdlStatement implements SqlCreateIndexStatement {
    private final Reference target;

    public CreateIndex(Project p, Language l, String text, Reference index, Reference target) {
      super(p, l, text);
      add(index);
      this.target = add(target);
    }

    @Override public SqlReferenceExpression getTargetReference() { return target; }
  }

  public static class CreateTrigger extends DdlStatement implements SqlCreateTriggerStatement {
    private final Reference target;

    public CreateTrigger(Project p, Language l, String text, Reference trigger, Reference target) {
      super(p, l, text);
      add(trigger);
      this.target = add(target);
    }

    @Override public SqlReferenceExpression getTargetContextExpression() { return target; }
  }

  public static class Call extends Statement implements SqlCallStatement {
    private final Reference callable;
    private final List<SqlExpression> arguments;

    public Call(Project p, Language l, String text, Reference callable, List<SqlExpression> arguments) {
      super(p, l, text);
      this.callable = add(callable);
      this.arguments = arguments;
      arguments.forEach(this::add);
    }

    @Override public SqlReferenceExpression getCallableReference() { return callable; }
    @Override public List<SqlExpression> getArguments() { return arguments; }
  }
}
