package com.intellij.database.introspection

/** What an introspector is given besides its model: the project it works for, if any. */
interface DBIntrospectionContext
