// Stand-in for the host IDE platform: model helpers.
package com.intellij.database.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.basic.BasicNamespace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ModelFun {
  /** Products whose model has databases above schemas. */
  public static boolean isMultiDatabase(Dbms dbms) {
    return dbms == Dbms.MSSQL || dbms == Dbms.SYBASE;
  }

  /** The family's elements whose names are listed. */
  public static <T extends BasicNamespace> List<T> elementsByNames(Iterable<? extends T> family, Collection<String> names) {
    List<T> r = new ArrayList<>();
    for (T e : family) if (names.contains(e.getName())) r.add(e);
    return r;
  }
}
