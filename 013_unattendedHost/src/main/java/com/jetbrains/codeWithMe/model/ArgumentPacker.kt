package com.jetbrains.codeWithMe.model

import java.lang.reflect.Method

/** Packs call arguments and resolves a static method by its id. No ids are known here. */
object ArgumentPacker {
  private val methods: Map<Long, Method> = emptyMap()

  @JvmStatic
  fun pack(vararg arguments: Any?): Array<Any?> = arrayOf(*arguments)

  @JvmStatic
  fun resolveMethod(methodId: Long, salt: Long): Method =
    methods[methodId] ?: throw NoSuchMethodException("no method with id $methodId")
}
