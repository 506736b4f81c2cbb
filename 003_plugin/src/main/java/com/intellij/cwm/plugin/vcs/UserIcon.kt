/*
 * Draws a fixed 14-pixel round badge holding the uppercased first letter of a user name, and keeps
 * every icon it creates in a shared list.
 */
package com.intellij.cwm.plugin.vcs

import java.awt.Color
import java.awt.Component
import java.awt.Font
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.Icon

/** A user's circle with the first letter of the user's name, as the line-status gutter shows it. */
class UserIcon(val userName: String, val background: Color, val foreground: Color) : Icon {
  init {
    // Every constructed icon stays in the companion list, which getInstances returns as it is.
    instances.add(this)
  }

  override fun getIconWidth(): Int = SIZE

  override fun getIconHeight(): Int = SIZE

  override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
    // Paints on a copy of the graphics, disposed in finally, so the hint, colour and font set here
    // do not stay on the caller's context.
    val g2 = g.create() as Graphics2D
    try {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      g2.color = background
      g2.fillOval(x, y, SIZE, SIZE)
      g2.color = foreground
      g2.font = Font(Font.SANS_SERIF, Font.BOLD, SIZE - 4)
      val letter = userName.take(1).uppercase()
      val metrics = g2.fontMetrics
      // Centres the letter: with ascent 10 and descent 3 the baseline is y + (14 + 10 - 3) / 2 = y
      // + 10 by integer division. An empty name draws no letter.
      g2.drawString(letter, x + (SIZE - metrics.stringWidth(letter)) / 2, y + (SIZE + metrics.ascent - metrics.descent) / 2)
    }
    finally {
      g2.dispose()
    }
  }

  companion object {
    private const val SIZE = 14
    private val instances = CopyOnWriteArrayList<UserIcon>()

    /** The icons made so far. */
    @JvmStatic
    fun getInstances(): List<UserIcon> = instances
  }
}
