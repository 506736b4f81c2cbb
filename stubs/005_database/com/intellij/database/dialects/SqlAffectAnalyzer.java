// Stand-in for the host IDE platform: the extension point that tells which objects a SQL script
// alters or drops (it names the database plug-in's own Impactees, so it is compiled with 005).
package com.intellij.database.dialects;

import com.intellij.database.Dbms;
import com.intellij.database.introspection.Impactees;
import com.intellij.database.util.SearchPath;
import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.psi.PsiElement;

import java.util.List;

public interface SqlAffectAnalyzer {
  String EP_NAME = "com.intellij.database.sqlAffectAnalyzer";

  Impactees determineAffectedObjects(Dbms dbms, List<PsiElement> script, SearchPath searchPath);

  /** The analyzer registered for the product, else the one registered without a product. */
  static SqlAffectAnalyzer forDbms(Dbms dbms) {
    PluginRegistry.Entry found = null;
    for (PluginRegistry.Entry e : PluginRegistry.byName(EP_NAME)) {
      if (dbms.getName().equals(e.get("dbms"))) found = e;
      else if (e.get("dbms") == null && found == null) found = e;
    }
    return found == null ? null : (SqlAffectAnalyzer)PluginRegistry.instantiate(PluginRegistry.loadClass(found.implementation()));
  }
}
