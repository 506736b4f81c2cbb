// Stand-in for the host IDE platform: JDBC metadata of a (remote) connection.
package com.intellij.database.remote.jdbc;

import java.sql.DatabaseMetaData;

public record RemoteDatabaseMetaData(DatabaseMetaData metaData) {
}
