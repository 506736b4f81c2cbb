// Stand-in for the host IDE platform (rd protocol library): a map entry that lives as long as a lifetime.
package com.jetbrains.rd.util

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IMutableViewableMap

fun <K : Any, V : Any> IMutableViewableMap<K, V>.addUnique(lifetime: Lifetime, key: K, value: V) {
  check(key !in this) { "key $key is already present" }
  put(key, value)
  lifetime.onTermination { remove(key) }
}
