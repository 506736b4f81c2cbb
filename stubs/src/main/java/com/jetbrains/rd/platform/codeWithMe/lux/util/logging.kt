// Stand-in for the host IDE platform (lux): advising and setting that would log their values (plain here).
package com.jetbrains.rd.platform.codeWithMe.lux.util

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.ISource

fun <T> ISource<T>.adviseAndLog(lifetime: Lifetime, handler: (T) -> Unit) = advise(lifetime, handler)

fun <T : Any> IOptProperty<T>.setAndLog(value: T) = set(value)
