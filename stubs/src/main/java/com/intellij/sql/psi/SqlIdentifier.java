// Stand-in for the host IDE platform: a SQL identifier.
package com.intellij.sql.psi;


public interface SqlIdentifier extends SqlNameElement {
}
