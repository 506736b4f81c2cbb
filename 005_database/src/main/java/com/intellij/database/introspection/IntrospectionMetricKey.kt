package com.intellij.database.introspection

/** Keys of introspection timing metrics. */
enum class IntrospectionMetricKey { TOTAL }
