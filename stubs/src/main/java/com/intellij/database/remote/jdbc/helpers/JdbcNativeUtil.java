// Stand-in for the host IDE platform: runs calls on a (remote) JDBC connection.
package com.intellij.database.remote.jdbc.helpers;

import java.sql.SQLException;

public final class JdbcNativeUtil {
  public interface SqlComputable<T> {
    T compute() throws SQLException;
  }

  public interface SqlRunnable {
    void run() throws SQLException;
  }

  public static <T> T computeRemote(SqlComputable<T> c) throws SQLException {
    return c.compute();
  }

  /** Runs the call; an SQLException is dropped. */
  public static void performSafe(SqlRunnable r) {
    try {
      r.run();
    }
    catch (SQLException ignored) {
    }
  }
}
