// Stand-in for the host IDE platform (rd protocol library): a lifetime that ends when either of two ends.
package com.jetbrains.rd.util.lifetime

fun Lifetime.intersect(other: Lifetime): Lifetime {
  val both = LifetimeDefinition()
  onTermination { both.terminate() }
  other.onTermination { both.terminate() }
  return both
}
