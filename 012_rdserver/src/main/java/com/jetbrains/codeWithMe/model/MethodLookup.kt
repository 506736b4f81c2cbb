package com.jetbrains.codeWithMe.model

import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

/**
 * Methods called by reflection, found by a pair of ids. The ids the code uses name no method known here:
 * nothing is registered, so looking one up fails.
 */
object MethodLookup {
  private val methods = ConcurrentHashMap<Pair<Long, Long>, Method>()

  fun register(classId: Long, methodId: Long, method: Method) {
    methods[classId to methodId] = method
  }

  /** The arguments of the looked-up (static, parameterless) methods. */
  fun arguments(): Array<Any?> = emptyArray()

  fun findMethod(classId: Long, methodId: Long): Method =
    methods[classId to methodId] ?: throw NoSuchMethodException("no method registered for ids $classId/$methodId")
}
