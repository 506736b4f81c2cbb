// Stand-in for the host IDE platform (diff): the side of a two-sided diff.
package com.intellij.diff.util

enum class Side(val index: Int) { LEFT(0), RIGHT(1) }
