// Stand-in for the host IDE platform (rd runtime): names shown to others may not hold these characters.
package com.jetbrains.rd.platform

object RdConstants {
  val notAllowedNameCharactersRegex: Regex = Regex("[^\\p{L}\\p{N} ._@-]")
}
