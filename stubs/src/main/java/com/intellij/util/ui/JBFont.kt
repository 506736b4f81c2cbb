// Stand-in for the host IDE platform: UI fonts.
package com.intellij.util.ui

import java.awt.Font

object JBFont {
  @JvmStatic
  fun label(): Font = Font(Font.DIALOG, Font.PLAIN, 13)
}
