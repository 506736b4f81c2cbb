/*
 * Shows an action as a toolbar panel holding an icon, a status label and a host label in a row,
 * and runs the action when the panel is left-clicked. A property-change listener on the
 * Presentation keeps the icon, status and host text in sync. Mouse events set rollover and press
 * flags. getPopState turns those flags into a state that selects the background color and, in the
 * new UI, whether a rounded background is painted. The companion object holds a string table that
 * decrypt decodes on first use and caches; it supplies some of the property names, the place
 * compared in fixHoveringOnMainToolbar and the registry key.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.ide.HelpTooltip
import com.intellij.internal.statistic.collectors.fus.ui.persistence.ToolbarClicksCollector
import com.intellij.openapi.actionSystem.ActionButtonComponent
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionButtonLook
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar.getHeaderBackgroundColor
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.JBColor
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.accessibility.ScreenReader
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusLabelUpdate
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction
import java.awt.AWTEvent
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Insets
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import java.awt.geom.RoundRectangle2D
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.Icon
import javax.swing.JPanel
import org.jetbrains.annotations.Nls

/**
 * Implements ActionButtonComponent so the button look and the header-color helper can ask this
 * panel for its pop state.
 */
class HostLabelDropdown(
  private val action: AnAction,
  private val place: String,
  private val presentation: Presentation,
  ) : JPanel(), ActionButtonComponent {
  /** Whether the component should display or not. */
  private var _shouldShow = true

  // new_ui
  private val newUiBorders: Insets = JBUI.CurrentTheme.MainToolbar.Dropdown.borderInsets()

  private val iconLabel = IconLabel(icon = AllIcons.Debugger.Console)
  private val hostLabel = HostLabel()
  /**
   * The status label passes its mouse events on to the panel, so hovering or clicking it can count
   * as hovering or clicking the whole dropdown.
   */
  private val statusLabel = object : StatusLabel() {
    override fun processMouseEvent(e: MouseEvent) {
      super.processMouseEvent(e)
      fixHoveringOnMainToolbar(e)
    }
  }
  /**
   * Used only when the new UI is off, for painting and updateUI.
   */
  private val look = ActionButtonLook.SYSTEM_LOOK

  //new_ui
  private var myRollover = false
  /**
   * Set on a qualifying press and cleared on release; combined with myRollover it yields the
   * pressed state -1.
   */
  private var myMouseDown = false

  init {
    layout = BoxLayout(this, BoxLayout.X_AXIS)
    isOpaque = false
    border = BorderFactory.createEmptyBorder()
    if (ExperimentalUI.isNewUI()) {
      border = JBUI.Borders.emptyTop(3)
    }
    background = JBColor.PanelBackground
    // Focusable only while a screen reader is active, which is the only way getPopState can return
    // 2.
    isFocusable = ScreenReader.isActive()

    // Mouse events must be enabled, or processMouseEvent would not receive them when no mouse
    // listener is registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK)

    // Update label from presentation.
    presentation.text?.let { text = it }
    iconLabel.icon = presentation.icon

    // The status is read from a client property; a missing value or one of another type leaves the
    // status label unchanged.
    val update = presentation.getClientProperty(UnattendedHostMenuLabelAction.STATUS_KEY) as? StatusLabelUpdate
    if (update != null) {
      val (kind, cause) = update
      statusLabel.updateStatus(kind, cause)
    }

    // Keep text, icon and status in sync with the presentation.
    presentation.addPropertyChangeListener { evt ->
      when (evt.propertyName) {
        // Matches a property name returned by decrypt; a new value that is not a String is
        // ignored.
        decrypt(-796054278, -796039270, 116334280237417L.toInt()) -> {
          val text = evt.newValue
          if (text is String) {
            this.text = text
          }
        }
        decrypt(-796054279, 796038713, 116334280237417L.toInt()) -> {
          val icon = evt.newValue
          if (icon is Icon) {
            iconLabel.icon = icon
          }
        }
        // Status changes are matched on the string form of STATUS_KEY, and only StatusLabelUpdate
        // values are applied.
        UnattendedHostMenuLabelAction.STATUS_KEY.toString() -> {
          val update = evt.newValue
          if (update is StatusLabelUpdate) {
            val (kind, cause) = update
            statusLabel.updateStatus(kind, cause)
          }
        }
      }
    }

    // The background property is set only once here; later pop-state changes affect only painting,
    // through backgroundColor.
    background = backgroundColor

    // Adding order sets left-to-right order. updateShowState re-adds hostLabel at the end, so it
    // stays last.
    add(iconLabel)
    add(statusLabel)
    add(hostLabel)
  }

  /**
   * The getter returns the possibly shortened label text, while the setter gives the full text to
   * the tooltip.
   */
  var text: String
    get() = hostLabel.text
    set(text) {
      updateToolTipText(text)
      // Text longer than 22 characters is cut, with an ellipsis appended, so a long host name
      // cannot widen the toolbar; the tooltip still holds the full text.
      hostLabel.text = StringUtil.first(text, 22, true)
    }

  /** Fixes hovering issues with the child components on the MainToolbar. */
  private fun fixHoveringOnMainToolbar(e: MouseEvent) {
    // Forwarding happens only for this one place; elsewhere the status label's events do not reach
    // the panel's own handler.
    if (place != decrypt(372107177, -372112520, 9096368630320L.toInt())) return
    processMouseEvent(e)
  }

  /**
   * Comparing against the previous flag keeps hostLabel from being added twice or removed when it
   * is absent. Hiding it also makes backgroundColor null when the panel is not hovered or pressed.
   */
  fun updateShowState(shouldShow: Boolean) {
    if (shouldShow) {
      if (!_shouldShow) add(hostLabel)
    } else {
      if (_shouldShow) remove(hostLabel)
    }
    _shouldShow = shouldShow
  }

  //new_ui
  override fun getPopState(): Int = when {
    // -1 means pressed, 1 hovered, 2 focused and 0 idle; the pressed check must come before the
    // hover check, since both require rollover.
    this.myRollover && this.myMouseDown && this.isEnabled -> -1
    this.myRollover && this.isEnabled -> 1
    this.isFocusOwner -> 2
    else -> 0
  }

  private val backgroundColor: Color?
    get() {
      val popState = getPopState()
      // Pressed and hovered share one named theme color, with the foreground color as fallback. A
      // hidden host label yields null, so nothing is painted. Otherwise the header helper chooses
      // the color for the given state.
      return if (popState == -1 || popState == 1) JBColor.namedColor(decrypt(-1165690852, 1165695127, 130542401697161L.toInt()), JBColor.foreground())
      else if (!_shouldShow) null
      else getHeaderBackgroundColor(this, getPopState())
    }

  override fun paintComponent(g: Graphics) {
    // The new UI paints its own rounded background; the classic UI delegates to the button look.
    if (ExperimentalUI.isNewUI()) {
      paintBackgroundNewUi(g)
      return
    }
    look.paintBackground(g, this)
  }

  private fun paintBackgroundNewUi(g: Graphics) {
    // Idle state paints nothing, so the non-opaque panel shows the toolbar behind it.
    if (this.getPopState() == 0) return
    val r = Rectangle(this.size)
    val backgroundColor = this.backgroundColor ?: return
    // A graphics copy keeps the rendering hints and color from leaking to later painting; it is
    // disposed in finally even if filling throws.
    val g2d = g.create() as Graphics2D
    try {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE)
      // The theme's hover arc is used as both arc width and arc height of the rounded rectangle.
      val arc = JBUI.CurrentTheme.MainToolbar.Button.hoverArc().float
      with(g2d) {
        color = backgroundColor
        fill(RoundRectangle2D.Float(r.x.toFloat(), r.y.toFloat(), r.width.toFloat(), r.height.toFloat(), arc, arc))
      }
    } finally {
      g2d.dispose()
    }
  }

  override fun updateUI() {
    if (ExperimentalUI.isNewUI()) {
      super.updateUI()
      return
    }
    look?.updateUI()
  }

  private fun updateToolTipText(@Nls description: String) {
    // A registry flag chooses between a HelpTooltip and a plain Swing tooltip. Any old HelpTooltip
    // is disposed first, so a short new text leaves no stale tooltip behind.
    if (Registry.`is`(decrypt(-444291339, 444280768, 46798407953250L.toInt()))) {
      HelpTooltip.dispose(this)
      // Do not show a Tooltip for description less than 20 characters
      if (description.length > 19 && StringUtil.isNotEmpty(description)) {
        HelpTooltip()
          .setDescription(description)
          .installOn(this)
      }
    }
    else {
      toolTipText = description
    }
  }

  /**
   * Only left-button events without the meta modifier count as presses or releases.
   */
  private fun checkSkipPressForEvent(e: MouseEvent): Boolean {
    return if (e.isMetaDown) {
      true
    }
    else e.getButton() != MouseEvent.BUTTON1
  }

  private fun performAction(e: MouseEvent?) {
    val event: AnActionEvent =
      AnActionEvent.createFromInputEvent(e,
                                         place,
                                         presentation,
                                         DataManager.getInstance().getDataContext(this),
                                         false,
                                         true)
    // A final update runs before performing; a false result, or the panel being disabled
    // afterwards, stops the action.
    if (!ActionUtil.lastUpdateAndCheckDumb(action, event, false)) return
    if (!isEnabled) return
    // The action runs inside the dumb-aware callbacks, and actionPerformed hides the tooltip
    // before delegating.
    ActionUtil.performDumbAwareWithCallbacks(action, event) { actionPerformed(event) }
    if (event.inputEvent is MouseEvent) {
      ToolbarClicksCollector.record(action, place, e, event.dataContext)
    }
    // The enclosing toolbar, if any, is refreshed so other actions reflect whatever this action
    // changed.
    val toolbar = ActionToolbar.findToolbarBy(this)
    toolbar?.updateActionsImmediately()
  }

  private fun actionPerformed(event: AnActionEvent) {
    HelpTooltip.hide(this)
    action.actionPerformed(event)
  }

  override fun processMouseEvent(e: MouseEvent) {
    // The superclass runs listeners first; an event they consume is ignored below.
    super.processMouseEvent(e)

    if (e.isConsumed) return

    val skipPress = checkSkipPressForEvent(e)
    when (e.id) {
      MouseEvent.MOUSE_PRESSED -> {
        if (skipPress) return
        if (!this.isEnabled) return
        myMouseDown = true
        repaint()
      }
      MouseEvent.MOUSE_RELEASED -> {
        if (skipPress) return
        if (!this.isEnabled) return
        myMouseDown = false
        // The action runs only if the release happens while the pointer is still over the panel;
        // press, drag out and release does nothing.
        if (myRollover) {
          performAction(e)
        }
        repaint()
      }
      MouseEvent.MOUSE_ENTERED -> {
        myRollover = true
        repaint()
      }
      MouseEvent.MOUSE_EXITED -> {
        myRollover = false
        repaint()
      }
    }
  }

  override fun getPreferredSize(): Dimension {
    // Width comes from the layout, while height is fixed to the toolbar's minimum button height.
    return Dimension(super.getPreferredSize().width, ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE.height)
  }

  companion object {
    // Per-position keys used when unpacking the encoded string table.
    private val UNPACK_KEYS = intArrayOf(40, 12, 45, 56, 93, 113, 13)

    // Start offsets chosen by the first character of an encoded string.
    private val SHIFT_TABLE = intArrayOf(
      101, 237, 127, 206, 111, 146, 34, 16, 170, 50, 137, 70, 207, 52, 109, 122,
      171, 245, 160, 24, 62, 153, 13, 204, 1, 79, 163, 242, 128, 124, 89, 187,
      196, 43, 145, 156, 216, 148, 168, 142, 159, 157, 105, 99, 17, 27, 11, 221,
      46, 123, 108, 203, 118, 192, 186, 210, 112, 212, 84, 29, 162, 35, 69, 253,
      167, 57, 85, 166, 208, 0, 165, 18, 149, 28, 68, 248, 233, 91, 30, 223,
      231, 103, 7, 246, 244, 169, 205, 164, 236, 88, 214, 56, 33, 14, 230, 107,
      181, 42, 252, 104, 36, 6, 225, 21, 143, 26, 200, 179, 133, 96, 83, 44,
      95, 121, 176, 110, 139, 63, 158, 102, 87, 235, 80, 226, 227, 197, 48, 140,
      219, 55, 25, 229, 51, 174, 97, 251, 75, 126, 131, 247, 243, 161, 129, 241,
      154, 177, 9, 38, 209, 185, 20, 224, 199, 15, 195, 49, 134, 31, 53, 32,
      114, 132, 92, 23, 40, 113, 4, 255, 201, 249, 66, 193, 138, 232, 175, 191,
      116, 98, 141, 150, 130, 61, 211, 202, 82, 172, 59, 182, 218, 5, 184, 39,
      234, 81, 254, 45, 93, 65, 72, 3, 76, 147, 220, 54, 67, 173, 120, 22,
      125, 2, 78, 117, 41, 8, 217, 240, 151, 100, 152, 250, 198, 239, 180, 73,
      77, 74, 190, 47, 19, 106, 136, 119, 64, 155, 86, 115, 238, 58, 144, 183,
      222, 178, 60, 90, 189, 94, 213, 12, 71, 188, 194, 215, 10, 228, 135, 37)

    // Decoded strings, filled on first use.
    private val decodedStrings = arrayOfNulls<String>(17)

    /**
     * Filled once in init and indexed by the slot that decrypt computes.
     */
    private val encodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(17)
      val count = unpackStrings("", 80, strings, 0)
      // The second unpack starts at the count returned by the first, so its entries follow the
      // first batch's in the array.
      unpackStrings("", 127, strings, count)
      encodedStrings = strings
    }

    // Splits length-prefixed entries out of the packed data, the first entry having length 6.
    private fun unpackStrings(data: String, seed: Int, out: Array<String?>, start: Int): Int {
      var count = start
      var length = 6
      var pos = -1
      while (true) {
        pos++
        val chars = data.substring(pos, pos + length).toCharArray()
        var i = 0
        do {
          chars[i] = (chars[i].code xor (seed xor UNPACK_KEYS[i % 7])).toChar()
          i++
        } while (i < chars.size)
        out[count++] = String(chars).intern()
        pos += length
        if (pos >= data.length) return count
        length = data[pos].code
      }
    }

    private fun decrypt(index: Int, seed: Int, key: Int): String {
      // The slot is built from index and key, masked to 16 bits, and a decoded result is cached in
      // that slot.
      val slot = (index xor key xor 0xffffcd9e.toInt()) and 0xffff
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      // A start offset is taken from SHIFT_TABLE by the low byte of the first character, and
      // separate keys are kept for even and odd positions.
      val shift = SHIFT_TABLE[chars[0].code and 0xff]
      val mixed = seed xor key
      var evenKey = (mixed and 0xff) - shift
      // A negative difference is wrapped into 0..255; for example, -5 becomes 251.
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Each key is rotated right by 3 within 8 bits, then mixed with the character just
          // decoded, so every position depends on the ones before it.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // The result is interned and cached, so repeated calls with the same slot return the same
      // instance without decoding again.
      val result = String(chars).intern()
      decodedStrings[slot] = result
      return result
    }
  }
}
