// Stand-in for the host IDE platform: an element type of the database model.
package com.intellij.database.model.basic;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.ModNamingFamily;

public interface BasicModSchema extends BasicModNamespace, BasicSchema, BasicModMixinElement {
  void setCurrent(boolean current);

  void setLastIntrospectionLocalTimestamp(java.time.Instant instant);

  java.time.Instant getLastIntrospectionLocalTimestamp();
}
