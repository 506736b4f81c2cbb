// Stand-in for the host IDE platform (rd protocol library): the two-argument form of intersecting lifetimes.
package com.jetbrains.rd.util.lifetime

fun intersect(first: Lifetime, second: Lifetime): Lifetime = first.intersect(second)
