// Stand-in for the host IDE platform: a CREATE SYNONYM statement (its first reference is the synonym).
package com.intellij.sql.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;

public class SqlCreateSynonymStatementImpl extends SqlElementImpl.DdlStatement {
  public SqlCreateSynonymStatementImpl(Project p, Language l, String text, SqlElementImpl.Reference synonym, SqlElementImpl.Reference target) {
    super(p, l, text);
    add(synonym);
    add(target);
  }
}
