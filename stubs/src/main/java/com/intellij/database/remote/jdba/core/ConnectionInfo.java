// Stand-in for the host IDE platform: what a connection reports about itself.
package com.intellij.database.remote.jdba.core;

public class ConnectionInfo {
  public final String dbmsName;
  public final String databaseName;
  public final String schemaName;
  public final String userName;
  public final String serverVersion;
  public final String driverVersion;

  public ConnectionInfo(String dbmsName, String databaseName, String schemaName, String userName, String serverVersion, String driverVersion) {
    this.dbmsName = dbmsName;
    this.databaseName = databaseName;
    this.schemaName = schemaName;
    this.userName = userName;
    this.serverVersion = serverVersion;
    this.driverVersion = driverVersion;
  }
}
