// Stand-in for the host IDE platform: an open connection to a data source.
package com.intellij.database.dataSource;

import com.intellij.database.remote.jdbc.RemoteDatabaseMetaData;
import com.intellij.database.util.Version;

import java.sql.Connection;
import java.sql.SQLException;

public interface DatabaseConnectionCore {
  ConnectionPoint getConnectionPoint();

  /** The JDBC connection behind this one. */
  Connection getRemoteConnection();

  RemoteDatabaseMetaData getRemoteMetaData() throws SQLException;

  Version getVersion();

  interface ConnectionPoint {
    LocalDataSource getDataSource();
  }
}
