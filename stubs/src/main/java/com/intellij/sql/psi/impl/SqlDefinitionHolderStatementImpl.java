// Stand-in for the host IDE platform: a statement holding definitions or clauses (new-style rename).
package com.intellij.sql.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;

public class SqlDefinitionHolderStatementImpl extends SqlElementImpl.DdlStatement {
  public SqlDefinitionHolderStatementImpl(Project p, Language l, String text) {
    super(p, l, text);
  }
}
