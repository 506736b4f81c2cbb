// Stand-in for the host IDE platform (rd protocol library): flowing one value into another.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

/** Sets the target to each value of the source while the lifetime lives. */
fun <T> ISource<T>.flowInto(lifetime: Lifetime, target: IProperty<T>) = advise(lifetime) { target.set(it) }
