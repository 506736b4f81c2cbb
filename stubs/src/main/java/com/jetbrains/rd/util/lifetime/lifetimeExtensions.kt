// Stand-in for the host IDE platform (rd protocol library): lifetime helpers as top-level extensions.
@file:Suppress("EXTENSION_SHADOWED_BY_MEMBER")
package com.jetbrains.rd.util.lifetime

val Lifetime.isAlive: Boolean get() = this.isAlive

val Lifetime.isNotAlive: Boolean get() = !this.isAlive
