package com.intellij.database.introspection

/** A failure that stops an introspection. */
open class DBIntrospectionException(message: String?, cause: Throwable?) : RuntimeException(message, cause)
