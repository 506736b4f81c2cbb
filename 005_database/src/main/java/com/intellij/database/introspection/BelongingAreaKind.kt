package com.intellij.database.introspection

/** Where an object lives, in the order areas are refreshed. */
enum class BelongingAreaKind(val order: Int) {
  SERVER(1),
  DATABASE(2),
  SCHEMA(3)
}
