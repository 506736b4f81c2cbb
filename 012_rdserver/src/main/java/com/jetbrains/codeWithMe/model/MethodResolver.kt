package com.jetbrains.codeWithMe.model

import java.lang.reflect.Method

/**
 * Methods called by reflection, named by an id and a key. The ids the code uses name no method known here:
 * so resolving one fails.
 */
object MethodResolver {
  fun packArguments(vararg arguments: Any?): Array<Any?> = arrayOf(*arguments)

  fun resolve(id: Long, key: Long): Method = throw NoSuchMethodException("no method known for id $id")
}
