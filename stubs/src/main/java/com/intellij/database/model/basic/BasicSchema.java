// Stand-in for the host IDE platform: a schema of the model.
package com.intellij.database.model.basic;

public interface BasicSchema extends BasicNamespace {
}
