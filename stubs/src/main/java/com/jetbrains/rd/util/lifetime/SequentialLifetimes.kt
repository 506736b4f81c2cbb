// Stand-in for the host IDE platform (rd protocol library): one nested lifetime at a time.
package com.jetbrains.rd.util.lifetime

class SequentialLifetimes(private val parent: Lifetime) {
  private var current: LifetimeDefinition? = null

  fun next(): Lifetime {
    terminateCurrent()
    return parent.createNested().also { current = it }
  }

  fun terminateCurrent() {
    current?.terminate()
    current = null
  }
}
