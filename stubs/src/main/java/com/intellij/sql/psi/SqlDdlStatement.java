// Stand-in for the host IDE platform: a DDL statement.
package com.intellij.sql.psi;


public interface SqlDdlStatement extends SqlStatement {
}
