// Stand-in for the host IDE platform: a connection of a data source over a real JDBC connection.
package com.intellij.database.dataSource;

import com.intellij.database.remote.jdbc.RemoteDatabaseMetaData;
import com.intellij.database.util.Version;

import java.sql.Connection;
import java.sql.SQLException;

public class JdbcDatabaseConnection implements DatabaseConnectionCore {
  private final LocalDataSource dataSource;
  private final Connection connection;

  public JdbcDatabaseConnection(LocalDataSource dataSource, Connection connection) {
    this.dataSource = dataSource;
    this.connection = connection;
  }

  @Override public ConnectionPoint getConnectionPoint() { return () -> dataSource; }
  @Override public Connection getRemoteConnection() { return connection; }
  @Override public RemoteDatabaseMetaData getRemoteMetaData() throws SQLException { return new RemoteDatabaseMetaData(connection.getMetaData()); }

  @Override
  public Version getVersion() {
    try {
      var md = connection.getMetaData();
      return Version.of(md.getDatabaseMajorVersion(), md.getDatabaseMinorVersion());
    }
    catch (SQLException e) {
      return Version.of(0, 0);
    }
  }
}
