package com.jetbrains.codeWithMe.model

import java.lang.reflect.Method

/**
 * Calls made through packed method references. The references are 64-bit ids into a packed table that the
 * sources do not carry; they are not decoded, so [resolveMethod] refuses every id.
 */
object ReflectiveInvoker {
  /** The arguments of a call, as given. */
  fun packArguments(vararg args: Any?): Array<Any?> = arrayOf(*args)

  /** The arguments of a call without any. */
  fun arguments(): Array<Any?> = emptyArray()

  fun resolveMethod(id: Long, key: Long): Method =
    throw IllegalStateException("packed method reference $id is not resolved")
}
