package com.intellij.database.introspection

/** Introspection options: whether sources of views and routines are loaded. */
class DBIntrospectionOptions(val sources: SourceLoading = SourceLoading.NO_SOURCES) {
  enum class SourceLoading { NO_SOURCES, SYSTEM_SOURCES, ALL_SOURCES }
}
