/*
 * Callable object that returns the look-and-feel default font, falling back to the standard label
 * font.
 */
package com.jetbrains.thinclient.unattendedHost

import com.intellij.ide.ui.LafManager
import com.intellij.ide.ui.laf.LafManagerImpl
import com.intellij.util.ui.JBFont
import java.awt.Font

private object DefaultFont : () -> Font {
  override operator fun invoke(): Font {
    // The safe cast yields null for any other LafManager implementation, which selects the
    // fallback.
    val laf = LafManager.getInstance() as? LafManagerImpl
    return laf?.defaultFont ?: JBFont.label()
  }
}
