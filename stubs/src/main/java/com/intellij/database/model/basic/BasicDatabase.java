// Stand-in for the host IDE platform: a database of the model.
package com.intellij.database.model.basic;

import com.intellij.database.model.families.ModNamingFamily;

public interface BasicDatabase extends BasicNamespace {
  ModNamingFamily<? extends BasicSchema> getSchemas();
}
