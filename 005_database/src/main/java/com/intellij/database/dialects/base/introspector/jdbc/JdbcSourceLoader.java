package com.intellij.database.dialects.base.introspector.jdbc;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the source text of views and routines for one DBMS. Loaders are registered in plugin.xml
 * as {@code com.intellij.database.jdbcSourceLoader} with a {@code dbms} attribute.
 */
public interface JdbcSourceLoader {
  Registry EP = new Registry();

  void loadSources(JBIterable<BasicModSourceAware> elements, DatabaseConnectionCore connection);

  final class Registry {
    public @Nullable JdbcSourceLoader forDbms(Dbms dbms) {
      for (PluginRegistry.Entry e : PluginRegistry.byName("com.intellij.database.jdbcSourceLoader")) {
        if (dbms.getName().equals(e.get("dbms"))) {
          return (JdbcSourceLoader)PluginRegistry.instantiate(PluginRegistry.loadClass(e.implementation()));
        }
      }
      return null;
    }
  }
}
