// Stand-in for the host IDE platform: one introspection transaction.
package com.intellij.database.layoutedQueries;

public class DBTransaction {
}
