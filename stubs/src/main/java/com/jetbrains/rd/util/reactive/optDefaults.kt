// Stand-in for the host IDE platform (rd protocol library): the value of an optional property or a default.
package com.jetbrains.rd.util.reactive

fun <T : Any> IOptPropertyView<T>.valueOrDefault(default: T): T = valueOrNull ?: default
