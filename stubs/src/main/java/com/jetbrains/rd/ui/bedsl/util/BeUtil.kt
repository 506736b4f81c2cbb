// Stand-in for the host IDE platform (UI DSL): scaling; the stand-in UI is not scaled.
package com.jetbrains.rd.ui.bedsl.util

object BeUtil {
  fun descale(value: Int): Int = value
}
