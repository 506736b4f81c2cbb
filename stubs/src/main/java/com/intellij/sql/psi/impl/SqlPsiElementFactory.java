// Stand-in for the host IDE platform: its SQL parser, reduced to the statements the database
// plug-in's analyzers look at (CREATE TABLE/VIEW/INDEX/PROCEDURE/FUNCTION/TRIGGER/SYNONYM, ALTER ...
// [RENAME TO], ALTER TABLE ... ADD constraint, DROP, RENAME ... TO, EXEC/CALL, BEGIN ... END blocks);
// anything else, and ALTER/DROP of a kind of object it does not know, becomes a plain statement.
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SqlPsiElementFactory {
  private record Tok(char type, String text) { // type: w word, q quoted name, s string, p punctuation
    boolean is(String kw) { return type == 'w' && text.equalsIgnoreCase(kw); }
  }

  /** A dotted name or a string literal; null when the text is neither. */
  public static SqlExpression createExpressionFromText(String text, SqlLanguageDialect dialect, Project project, PsiElement context) {
    List<Tok> t = tokenize(text);
    if (t.size() == 1 && t.get(0).type == 's') return new SqlElementImpl.StringLiteral(project, dialect, t.get(0).text);
    int[] pos = {0};
    SqlElementImpl.Reference ref = reference(t, pos, project, dialect, SqlDbElementType.ANY);
    return ref != null && pos[0] == t.size() ? ref : null;
  }

  /** The statements of a script, split at semicolons; BEGIN ... END at a statement's start is a batch block. */
  public static List<PsiElement> createScriptFromText(String text, SqlLanguageDialect dialect, Project project) {
    return statements(tokenize(text), new int[]{0}, project, dialect, false);
  }

  /** Statements up to the end, or in a block up to its END. A BEGIN or CASE inside a statement keeps it whole up to its END. */
  private static List<PsiElement> statements(List<Tok> t, int[] pos, Project p, SqlLanguageDialect d, boolean inBlock) {
    List<PsiElement> result = new ArrayList<>();
    while (pos[0] < t.size()) {
      if (at(t, pos[0], ";")) { pos[0]++; continue; }
      if (inBlock && closesBlock(t, pos[0])) break;
      if (at(t, pos[0], "BEGIN") && !(pos[0] + 1 == t.size() || at(t, pos[0] + 1, ";") || at(t, pos[0] + 1, "TRAN")
                                      || at(t, pos[0] + 1, "TRANSACTION") || at(t, pos[0] + 1, "WORK"))) {
        pos[0]++;
        List<PsiElement> content = statements(t, pos, p, d, true);
        pos[0]++; // END
        result.add(new SqlElementImpl.BatchBlock(p, d, content));
        continue;
      }
      List<Tok> cur = new ArrayList<>();
      for (int depth = 0; pos[0] < t.size(); cur.add(t.get(pos[0]++))) {
        if (depth == 0 && (at(t, pos[0], ";") || inBlock && closesBlock(t, pos[0]))) break;
        if (at(t, pos[0], "BEGIN") && !cur.isEmpty() || at(t, pos[0], "CASE")) depth++;
        else if (depth > 0 && closesBlock(t, pos[0])) depth--;
      }
      result.add(statement(cur, p, d));
    }
    return result;
  }

  /** END, but not END IF / END LOOP, which close no BEGIN or CASE. */
  private static boolean closesBlock(List<Tok> t, int i) {
    return at(t, i, "END") && !at(t, i + 1, "IF") && !at(t, i + 1, "LOOP");
  }

  private static PsiElement statement(List<Tok> t, Project p, SqlLanguageDialect d) {
    // The statement text is rebuilt from the tokens joined by single spaces. The platform's PSI
    // text is the source verbatim, but here comments and spacing are lost and bracket or backtick
    // names come back in double quotes.
    String text = String.join(" ", t.stream().map(x -> x.type == 's' ? "'" + x.text + "'" : x.type == 'q' ? '"' + x.text + '"' : x.text).toList());
    int[] pos = {1};
    if (t.get(0).is("CREATE")) {
      if (at(t, 1, "OR") && at(t, 2, "REPLACE")) pos[0] = 3;
      while (at(t, pos[0], "UNIQUE") || at(t, pos[0], "GLOBAL") || at(t, pos[0], "TEMPORARY")) pos[0]++;
      String what = word(t, pos[0]++);
      ObjectKind kind = kindOf(what);
      skipIfExists(t, pos);
      if (kind == ObjectKind.TABLE || kind == ObjectKind.VIEW) {
        SqlElementImpl.Reference name = reference(t, pos, p, d, kind);
        if (name != null) return new SqlElementImpl.TableDefinition(p, d, text, name, kind);
      }
      else if (kind == ObjectKind.ROUTINE) {
        SqlElementImpl.Reference name = reference(t, pos, p, d, kind);
        if (name != null) return new SqlElementImpl.RoutineDefinition(p, d, text, name);
      }
      else if (kind == ObjectKind.INDEX || kind == ObjectKind.TRIGGER) {
        SqlElementImpl.Reference name = reference(t, pos, p, d, kind);
        while (pos[0] < t.size() && !t.get(pos[0]).is("ON")) pos[0]++;
        pos[0]++;
        SqlElementImpl.Reference target = reference(t, pos, p, d, ObjectKind.TABLE);
        if (name != null && target != null) {
          return kind == ObjectKind.INDEX ? new SqlElementImpl.CreateIndex(p, d, text, name, target)
                                          : new SqlElementImpl.CreateTrigger(p, d, text, name, target);
        }
      }
      else if (kind == ObjectKind.SYNONYM) {
        SqlElementImpl.Reference name = reference(t, pos, p, d, kind);
        if (at(t, pos[0], "FOR")) pos[0]++;
        SqlElementImpl.Reference target = reference(t, pos, p, d, SqlDbElementType.ANY);
        if (name != null && target != null) return new SqlCreateSynonymStatementImpl(p, d, text, name, target);
      }
      return new SqlElementImpl.DdlStatement(p, d, text);
    }
    if (t.get(0).is("ALTER")) {
      ObjectKind kind = kindOf(word(t, pos[0]++));
      SqlElementImpl.Reference target = kind == null ? null : reference(t, pos, p, d, kind);
      if (target == null) return new SqlElementImpl.DdlStatement(p, d, text);
      if (kind == ObjectKind.TABLE && at(t, pos[0], "ADD")) {
        int c = pos[0] + 1;
        SqlElementImpl.Reference name = null;
        if (at(t, c, "CONSTRAINT")) { pos[0] = c + 1; name = reference(t, pos, p, d, ObjectKind.KEY); c = pos[0]; }
        if (at(t, c, "PRIMARY") || at(t, c, "FOREIGN") || at(t, c, "UNIQUE") || at(t, c, "CHECK")) {
          return new SqlElementImpl.ConstraintDefinition(p, d, text, target, name);
        }
      }
      SqlElementImpl.Alter alter = new SqlElementImpl.Alter(p, d, text, target);
      for (int i = pos[0]; i + 2 < t.size(); i++) {
        if (t.get(i).is("RENAME") && t.get(i + 1).is("TO") && (t.get(i + 2).type == 'w' || t.get(i + 2).type == 'q')) {
          // The clause text is built here as a lowercase "rename to" plus the new name rather than
          // taken from the source text, unlike the platform's PSI, whose text is what was written.
          alter.add(new SqlRenameToClauseImpl(p, d, "rename to " + t.get(i + 2).text, target, kind, identifier(t.get(i + 2), p, d)));
          break;
        }
      }
      return alter;
    }
    if (t.get(0).is("DROP")) {
      ObjectKind kind = kindOf(word(t, pos[0]++));
      skipIfExists(t, pos);
      SqlElementImpl.Reference target = kind == null ? null : reference(t, pos, p, d, kind);
      return target == null ? new SqlElementImpl.DdlStatement(p, d, text) : new SqlDropStatementImpl(p, d, text, target, kind);
    }
    if (t.get(0).is("RENAME")) {
      // RENAME [kind] old TO new: a statement holding the rename clause, the old name and the new one.
      ObjectKind kind = at(t, 2, "TO") ? null : kindOf(word(t, 1));
      if (kind != null) pos[0]++;
      SqlElementImpl.Reference origin = reference(t, pos, p, d, kind == null ? SqlDbElementType.ANY : kind);
      if (origin != null && at(t, pos[0], "TO") && pos[0] + 2 == t.size() && "wq".indexOf(t.get(pos[0] + 1).type) >= 0) {
        SqlDefinitionHolderStatementImpl holder = new SqlDefinitionHolderStatementImpl(p, d, text);
        SqlRenameToClauseImpl clause = new SqlRenameToClauseImpl(p, d, text, origin, origin.getKind(), identifier(t.get(pos[0] + 1), p, d));
        clause.add(origin);
        holder.add(clause);
        return holder;
      }
    }
    if (t.get(0).is("EXEC") || t.get(0).is("EXECUTE") || t.get(0).is("CALL")) {
      SqlElementImpl.Reference callable = reference(t, pos, p, d, ObjectKind.ROUTINE);
      if (callable != null) {
        List<SqlExpression> args = new ArrayList<>();
        for (int i = pos[0]; i < t.size(); i++) {
          Tok a = t.get(i);
          if (a.type == 's') args.add(new SqlElementImpl.StringLiteral(p, d, a.text));
          else if (a.type == 'w' || a.type == 'q') {
            int[] ap = {i};
            SqlElementImpl.Reference r = reference(t, ap, p, d, SqlDbElementType.ANY);
            if (r != null) args.add(r);
            i = ap[0] - 1;
          }
        }
        return new SqlElementImpl.Call(p, d, text, callable, args);
      }
    }
    return new SqlElementImpl.Statement(p, d, text);
  }

  private static ObjectKind kindOf(String word) {
    return switch (word.toUpperCase(Locale.ROOT)) {
      case "TABLE" -> ObjectKind.TABLE;
      case "VIEW" -> ObjectKind.VIEW;
      case "INDEX" -> ObjectKind.INDEX;
      case "PROCEDURE", "PROC", "FUNCTION" -> ObjectKind.ROUTINE;
      case "SEQUENCE" -> ObjectKind.SEQUENCE;
      case "SCHEMA" -> ObjectKind.SCHEMA;
      case "DATABASE" -> ObjectKind.DATABASE;
      case "SYNONYM" -> ObjectKind.SYNONYM;
      case "TRIGGER" -> ObjectKind.TRIGGER;
      case "PACKAGE" -> ObjectKind.PACKAGE;
      default -> null;
    };
  }

  private static void skipIfExists(List<Tok> t, int[] pos) {
    if (at(t, pos[0], "IF")) {
      pos[0]++;
      if (at(t, pos[0], "NOT")) pos[0]++;
      if (at(t, pos[0], "EXISTS")) pos[0]++;
    }
  }

  private static boolean at(List<Tok> t, int i, String kw) {
    return i < t.size() && (t.get(i).is(kw) || t.get(i).type == 'p' && t.get(i).text.equals(kw));
  }

  private static String word(List<Tok> t, int i) {
    return i < t.size() && t.get(i).type == 'w' ? t.get(i).text : "";
  }

  private static SqlElementImpl.Identifier identifier(Tok tok, Project p, SqlLanguageDialect d) {
    return new SqlElementImpl.Identifier(p, d, tok.text, tok.type == 'q');
  }

  private static SqlElementImpl.Reference reference(List<Tok> t, int[] pos, Project p, SqlLanguageDialect d, ObjectKind kind) {
    List<SqlElementImpl.Identifier> parts = new ArrayList<>();
    while (pos[0] < t.size() && (t.get(pos[0]).type == 'w' || t.get(pos[0]).type == 'q')) {
      parts.add(identifier(t.get(pos[0]++), p, d));
      if (pos[0] < t.size() && t.get(pos[0]).text.equals(".") && t.get(pos[0]).type == 'p') pos[0]++;
      else break;
    }
    return parts.isEmpty() ? null : new SqlElementImpl.Reference(p, d, parts, kind);
  }

  private static List<Tok> tokenize(String s) {
    List<Tok> out = new ArrayList<>();
    int i = 0, n = s.length();
    while (i < n) {
      char c = s.charAt(i);
      if (Character.isWhitespace(c)) { i++; continue; }
      if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') { while (i < n && s.charAt(i) != '\n') i++; continue; }
      if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') { int e = s.indexOf("*/", i + 2); i = e < 0 ? n : e + 2; continue; }
      if ((c == 'N' || c == 'n') && i + 1 < n && s.charAt(i + 1) == '\'') { i++; c = '\''; }
      if (c == '\'') {
        StringBuilder b = new StringBuilder();
        i++;
        while (i < n) {
          if (s.charAt(i) == '\'') {
            if (i + 1 < n && s.charAt(i + 1) == '\'') { b.append('\''); i += 2; continue; }
            i++;
            break;
          }
          b.append(s.charAt(i++));
        }
        out.add(new Tok('s', b.toString()));
        continue;
      }
      if (c == '"' || c == '[' || c == '`') {
        char close = c == '[' ? ']' : c;
        int e = s.indexOf(close, i + 1);
        if (e < 0) e = n;
        out.add(new Tok('q', s.substring(i + 1, e)));
        i = e + 1;
        continue;
      }
      // Numbers are read as words here. So 1.5 becomes the tokens 1, ".", 5, and
      // createExpressionFromText returns it as a two-part dotted name, where the platform's parser
      // gives a numeric literal.
      if (Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#' || c == '$') {
        int st = i;
        while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || "_@#$".indexOf(s.charAt(i)) >= 0)) i++;
        out.add(new Tok('w', s.substring(st, i)));
        continue;
      }
      out.add(new Tok('p', String.valueOf(c)));
      i++;
    }
    return out;
  }
}
