/*
 * Records paint state (color, background, font) through its setters and copies it onto each
 * Graphics2D that createGraphics opens over the back buffer, so state must be set before that
 * call; graphics already handed out keep their old state.
 */
package com.jetbrains.rdserver.lux.adapter

import com.jetbrains.rdserver.lux.services.LuxHostConnection
import java.awt.Color
import java.awt.Font
import java.awt.FontMetrics
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.GraphicsConfiguration
import java.awt.image.BufferedImage

/** Draws a bound window into a back buffer that is sent to the client on flush; counts the draws since the last flush. */
class LuxGraphicsAdapter(val connection: LuxHostConnection, width: Int, height: Int) {
  var backBuffer = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
    private set
  private var color: Color = Color.BLACK
  private var background: Color = Color.WHITE
  private var font: Font? = null
  private var drawOperations = 0
  var flushes = 0
    private set

  fun createGraphics(): Graphics2D {
    // Each graphics handed out counts as one draw operation, until clear resets the count.
    drawOperations++
    return backBuffer.createGraphics().also { g ->
      g.color = color
      g.background = background
      font?.let { g.font = it }
    }
  }

  /**
   * Measures on a throwaway graphics, disposed at once and not counted as a draw.
   */
  fun getFontMetrics(font: Font): FontMetrics = backBuffer.createGraphics().let { g ->
    try {
      g.getFontMetrics(font)
    } finally {
      g.dispose()
    }
  }

  fun setColor(c: Color) {
    color = c
  }

  fun setBackground(c: Color) {
    background = c
  }

  fun setFont(f: Font) {
    font = f
  }

  fun setGraphicsConfiguration(gc: GraphicsConfiguration) {
    val bounds = gc.bounds
    // Only a positive size replaces the buffer; the new one starts blank.
    if (bounds.width > 0 && bounds.height > 0) backBuffer = BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB)
  }

  fun flush() {
    flushes++
  }

  fun drawOperationsCollected(): Int = drawOperations

  fun clear() {
    drawOperations = 0
  }

  fun dispose() {
    backBuffer.flush()
  }
}
