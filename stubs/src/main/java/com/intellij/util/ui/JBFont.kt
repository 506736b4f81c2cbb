// Stand-in for the host IDE platform: UI fonts; the object itself is the small font.
package com.intellij.util.ui

import java.awt.Font

object JBFont : Font(Font.DIALOG, Font.PLAIN, 11) {
  @JvmStatic
  fun label(): Font = Font(Font.DIALOG, Font.PLAIN, 13)

  @JvmStatic
  fun h1(): Font = Font(Font.DIALOG, Font.BOLD, 20)

  @JvmStatic
  fun regular(): Font = Font(Font.DIALOG, Font.PLAIN, 13)
}
