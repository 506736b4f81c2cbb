package com.jetbrains.codeWithMe.model

import java.lang.reflect.Method

/**
 * Calls made by id: a method is looked up in a table of known ids. The ids and their methods are part of
 * the packed tables, which are not in the sources, so the table is empty and every look-up fails.
 */
object ReflectionHelper {
  private val methods = HashMap<Long, Method>()

  fun packArguments(vararg arguments: Any?): Array<Any?> = arrayOf(*arguments)

  fun resolveMethod(id: Long, seed: Long): Method = methods[id xor seed] ?: throw NoSuchMethodException("no method with id $id")
}
