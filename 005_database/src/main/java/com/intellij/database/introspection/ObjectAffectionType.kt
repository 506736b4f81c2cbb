package com.intellij.database.introspection

/** How a script affects an object, in the order refreshes handle them; [code] is the short form in texts. */
enum class ObjectAffectionType(val refreshingOrder: Int, val code: String) {
  DROPPED(1, "drop"),
  ALTERED(2, "alter"),
  CREATED(3, "create")
}
