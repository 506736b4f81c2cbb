// Stand-in for the host IDE platform (rd protocol library): a printable form of a model.
package com.jetbrains.rd.util.string

fun Any?.printToString(): String = toString()
