// Stand-in for the host IDE platform (rd protocol library): per-type stacks of global instances, and the logger factory.
package com.jetbrains.rd.util

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

interface ILoggerFactory {
  fun getLogger(category: String): RdLogger = RdLogger(category)
}

class Statics<T : Any> {
  private val stack = CopyOnWriteArrayList<T>()

  fun push(value: T) { stack.add(value) }

  fun get(): T? = stack.lastOrNull()

  companion object {
    private val all = ConcurrentHashMap<KClass<*>, Statics<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> of(kclass: KClass<T>): Statics<T> = all.getOrPut(kclass) { Statics<T>() } as Statics<T>
  }
}
