/*
 * Carries the state of Swing components into BeControl UI-model objects: visibility, enabled,
 * focus and tooltip flags, borders turned into titled borders or margins, size constraints, and
 * label or rich text with mnemonics stripped. Border and size conversion depend on a
 * BeConversionContext. Each of those returns the receiver unchanged when nothing applies, so the
 * calls can be chained. Other helpers dispatch a synthetic mouse click sequence to a component and
 * test whether a component sits in a modal or settings-host window. A string table, decoded when
 * the object is initialized and cached per entry, supplies a constant used while processing text.
 */
package com.jetbrains.rdserver.ui.converters.utils

import com.intellij.codeInsight.codeVision.ui.popup.layouter.center
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.ClickListener
import com.intellij.ui.border.IdeaTitledBorder
import com.intellij.ui.border.NamedBorder
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.MethodLookup
import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeTitledBorder
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withPreferredSize
import com.jetbrains.rd.ui.bedsl.util.BeUtil
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import org.jetbrains.annotations.Nls

import java.awt.Color
import java.awt.Component
import java.awt.Dialog
import java.awt.Dimension
import java.awt.Insets
import java.awt.Point
import java.awt.Rectangle
import java.awt.Window
import java.awt.event.InputEvent
import java.awt.event.MouseEvent
import java.lang.reflect.InvocationTargetException

import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import javax.swing.plaf.UIResource

object ComponentConverterUtil {
  // Per-entry seeds for the encoded string table, selected by the first char of an entry
  private val STRING_SEEDS = intArrayOf(
    58, 229, 64, 227, 141, 54, 39, 173, 199, 108,
    14, 145, 91, 138, 178, 92, 55, 131, 62, 86,
    193, 165, 9, 208, 209, 33, 21, 49, 241, 127,
    65, 0, 218, 75, 15, 233, 166, 239, 134, 155,
    96, 118, 8, 95, 129, 171, 20, 68, 78, 84,
    190, 194, 5, 240, 246, 117, 16, 176, 23, 69,
    121, 30, 113, 150, 213, 106, 26, 114, 185, 90,
    158, 120, 60, 35, 143, 189, 254, 10, 215, 207,
    160, 99, 18, 237, 79, 136, 244, 162, 2, 200,
    12, 139, 122, 180, 191, 116, 87, 220, 123, 245,
    235, 81, 89, 198, 179, 187, 73, 205, 31, 204,
    149, 182, 103, 67, 41, 252, 29, 72, 225, 255,
    153, 161, 93, 188, 105, 4, 88, 232, 101, 172,
    102, 217, 38, 13, 111, 243, 157, 34, 6, 170,
    167, 36, 140, 142, 130, 206, 242, 212, 183, 56,
    61, 230, 228, 195, 52, 224, 44, 250, 210, 50,
    46, 203, 236, 197, 221, 119, 231, 27, 66, 164,
    24, 152, 104, 128, 107, 19, 94, 186, 83, 77,
    17, 169, 47, 163, 137, 115, 100, 98, 247, 144,
    7, 202, 132, 82, 74, 196, 40, 51, 53, 248,
    146, 25, 124, 70, 177, 11, 32, 42, 251, 216,
    192, 154, 1, 238, 80, 85, 168, 201, 3, 253,
    133, 184, 135, 151, 57, 234, 125, 112, 109, 211,
    249, 174, 22, 63, 126, 219, 76, 181, 222, 223,
    148, 48, 97, 45, 214, 59, 43, 156, 37, 159,
    226, 147, 175, 28, 110, 71
  )

  /**
   * Built once when the object is initialized; decodeString reads entries from it by index.
   */
  private val encodedStrings: Array<String?> = decodeStringTable()
  /**
   * Cache of decoded entries, filled the first time each index is used; its 19 slots match the
   * table size.
   */
  private val decodedStrings = arrayOfNulls<String>(19)

  // Splits the two packed blocks into their length-prefixed entries and removes the block XOR
  private fun decodeStringTable(): Array<String?> {
    val table = arrayOfNulls<String>(19)
    val mask = intArrayOf(47, 116, 31, 77, 95, 50, 2)
    val blocks = arrayOf("", "")
    val firstLengths = intArrayOf(6, 19)
    val keys = intArrayOf(74, 60)
    var count = 0
    // In each block the first entry's length comes from firstLengths. After each entry, the char
    // at the next position gives the length of the following entry. The loop ends once position
    // reaches the end of the block.
    for (block in blocks.indices) {
      val data = blocks[block]
      var length = firstLengths[block]
      var position = -1
      while (true) {
        // Skips the length char; starting at -1 makes the first entry begin at index 0.
        position++
        val chars = data.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          // Each char is XORed with the block key combined with a mask value that repeats every 7
          // chars.
          chars[i] = (chars[i].code xor (keys[block] xor mask[i % 7])).toChar()
        }
        // count is shared by both blocks, so the second block's entries are stored after the first
        // block's.
        table[count++] = String(chars).intern()
        position += length
        if (position >= data.length) break
        length = data[position].code
      }
    }
    return table
  }

  // Decodes and caches one entry of the string table
  private fun decodeString(key: Int, seedKey: Int, salt: Int): String {
    // The index comes from the key and salt, masked to 16 bits. It must fall within 0..18, or the
    // array access throws.
    val index = (key xor salt xor 0x8d7) and 0xffff
    if (decodedStrings[index] == null) {
      val chars = encodedStrings[index]!!.toCharArray()
      // The first encoded char, masked to a byte, selects the seed; STRING_SEEDS has 256 entries,
      // so any byte value is covered.
      val seed = STRING_SEEDS[chars[0].code and 0xff]
      val mixed = seedKey xor salt
      // Two byte keys are made from the low and high bytes of the mixed value minus the seed, each
      // wrapped back into 0..255.
      var even = (mixed and 0xff) - seed
      if (even < 0) even += 256
      var odd = ((mixed and 0xffff) ushr 8) - seed
      if (odd < 0) odd += 256
      // Even and odd positions use separate running keys. After each char the key is rotated right
      // by 3 bits within a byte and XORed with the decoded char, so every result depends on all
      // earlier chars of the same parity.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor even).toChar()
          even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
        } else {
          chars[i] = (chars[i].code xor odd).toChar()
          odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
        }
      }
      decodedStrings[index] = String(chars).intern()
    }
    return decodedStrings[index]!!
  }

  fun BeControl.initDefaultProperties(
    component: JComponent,
    invisibleState: ControlVisibility = ControlVisibility.Hidden,
  ) {
    visible.set(component.getControlVisibility(invisibleState))
    enabled.set(component.isEnabled)
    focusable.set(component.isFocusable)
    tooltip.set(component.toolTipText)
  }

  /**
   * Reads only the component's own visible flag. A hidden component maps to the caller's chosen
   * state (Hidden by default); a visible one always maps to Visible.
   */
  fun Component.getControlVisibility(invisibleState: ControlVisibility = ControlVisibility.Hidden): ControlVisibility {
    return if (!isVisible) invisibleState
    else ControlVisibility.Visible
  }

  fun Insets.isEmpty(): Boolean = left == 0 && top == 0 && right == 0 && bottom == 0

  fun BeControl.withMargin(insets: Insets): BeControl {
    // Zero insets would add no margin, so the control is returned as is.
    if (insets.isEmpty()) return this
    // JBInsets pass through BeUtil.descale before the margin is built; plain Insets are used
    // unchanged.
    val margin = if (insets is JBInsets) {
      BeMarginsBuilder.margin(
        BeUtil.descale(insets.left),
        BeUtil.descale(insets.top),
        BeUtil.descale(insets.right),
        BeUtil.descale(insets.bottom)
      )
    } else BeMarginsBuilder.margin(insets.left, insets.top, insets.right, insets.bottom)
    return withMargin(margin)
  }

  /**
   * Unlike withMargin, this does no descaling and has no check for empty insets.
   */
  fun Insets.toBeMargin(): BeMargin = BeMarginsBuilder.margin(this.left, this.top, this.right, this.bottom)

  fun String.toBeLabel() = BeLabel(false).also { it.text.set(this) }

  /**
   * Toolbars and editor components never get a converted border. A JTree skips it only in the
   * SCROLL_PANE context. Any other component skips it only when it is not visible and the context
   * is TREE_GRID.
   */
  private fun Component.doNotConvertBorder(conversionContext: BeConversionContext): Boolean {
    return when {
      this is ActionToolbar ||
      this is EditorComponentImpl -> true
      this is JTree -> conversionContext == BeConversionContext.SCROLL_PANE
      else -> !isVisible && conversionContext == BeConversionContext.TREE_GRID
    }
  }

  fun BeControl.withBorder(component: JComponent, conversionContext: BeConversionContext): BeControl {
    if (component.doNotConvertBorder(conversionContext)) return this

    val border = component.border
    if (border === null) return this

    return when (border) {
      is IdeaTitledBorder -> this.withBorder(border.run {
        // The titled border keeps the title, the left inside inset and the outside insets as a
        // margin, without descaling.
        BeTitledBorder(border.title, border.insideInsets.left, outsideInsets.toBeMargin())
      })
      is NamedBorder -> {
        // Status bar widget borders, matched by name, are dropped; any other named border becomes
        // a margin.
        when (border.name) {
          JBUI.CurrentTheme.StatusBar.Widget.borderName() -> this
          JBUI.CurrentTheme.StatusBar.Widget.iconBorderName() -> this
          else -> this.withMargin(border.getBorderInsets(component))
        }
      }
      else -> this.withMargin(border.getBorderInsets(component))
    }
  }

  private fun BeConversionContext.shouldConvertSizeConstraints(): Boolean {
    return when (this) {
      BeConversionContext.POPUP,
      BeConversionContext.TREE_GRID -> true
      else -> false
    }
  }

  fun BeControl.withSizeConstraints(component: JComponent, conversionContext: BeConversionContext): BeControl {
    // Only the POPUP and TREE_GRID contexts carry size constraints.
    if (!conversionContext.shouldConvertSizeConstraints()) return this
    var result = this
    // Each size is applied only when it was set explicitly and both dimensions are positive. For
    // example, a preferred size of 200x0 is skipped. Each step builds on the previous result.
    if (component.isPreferredSizeSet && component.preferredSize.isNotEmpty) {
      result = this.withPreferredSize(
        width = component.preferredSize.width,
        height = component.preferredSize.height
      )
    }
    if (component.isMaximumSizeSet && component.maximumSize.isNotEmpty) {
      result = result.withMaxSize(
        width = component.maximumSize.width,
        height = component.maximumSize.height
      )
    }
    if (component.isMinimumSizeSet && component.minimumSize.isNotEmpty) {
      result = result.withMinSize(
        width = component.minimumSize.width,
        height = component.minimumSize.height
      )
    }
    return result
  }

  private val Dimension.isNotEmpty: Boolean get() = width > 0 && height > 0

  internal fun BeAbstractText.setTextFrom(@Nls text: String?, currentForeground: Color? = null, mnemonicIndex: Int = -1) {
    // Also updates shortcutIndex as a side effect, before the subtype check.
    val finalText = processMnemonic(text, mnemonicIndex)
    // BeAbstractText subtypes other than these two get no text, even though shortcutIndex may
    // already have been set. Rich text gets a foreground only when it is not a UIResource.
    when (this) {
      is BeRichText -> this.text.set(finalText.toRichText(currentForeground.getCustomForeground()))
      is BeLabel -> this.text.set(finalText)
    }
  }

  private fun BeAbstractText.processMnemonic(@Nls text: String?, mnemonicIndex: Int): String {
    val finalText = text.orEmpty()
    // Text with this prefix is returned unchanged
    if (finalText.startsWith(decodeString(-1032547889, 1032520032, 38516234164488L.toInt()), true)) {
      // The prefix match ignores case, and in this case shortcutIndex is not updated.
      return finalText
    }

    // With a negative mnemonicIndex, the mnemonic is found in the text and removed. With an index
    // supplied, the text is kept as is and that index is stored.
    val index = if (mnemonicIndex < 0) UIUtil.getDisplayMnemonicIndex(finalText) else mnemonicIndex
    val finalTextWithoutMnemonic = if (mnemonicIndex < 0) UIUtil.removeMnemonic(finalText) else finalText
    shortcutIndex.set(index)
    return finalTextWithoutMnemonic
  }

  internal fun Color?.getCustomForeground(): Color? =
    if (this is UIResource) {
      // Interpreted as default color - do not set it
      null
    } else {
      this
    }

  internal fun BeControl.getControlOrDataId(): String {
    val controlId = this.controlId.value
    // A non-empty controlId wins; otherwise dataId is used, and the result is empty when neither
    // is set.
    if (controlId.isNotEmpty()) return controlId.toString()

    return dataId.valueOrNull?.toString() ?: ""
  }

  internal fun JComponent.sendSyntheticClick(clickCount: Int, bounds: Rectangle?): Boolean {
    // Without bounds, every event is placed at (0, 0).
    val center = bounds?.center ?: Point()
    // Dispatch entered, pressed and released events before the synthetic click
    intArrayOf(MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED).forEach {
      val arguments = MethodLookup.arguments()
      // The looked-up method is invoked with no receiver, and its Long result becomes the event
      // timestamp. An InvocationTargetException is unwrapped so that the callee's own exception
      // propagates.
      val method = MethodLookup.findMethod(-4365482949850220998L, 62137448121054L)
      val time = try {
        method.invoke(null, *arguments) as Long
      } catch (ex: InvocationTargetException) {
        throw ex.targetException
      }
      // Each event is dispatched directly on the component, with no modifiers and a click count of
      // 1.
      this.dispatchEvent(
        MouseEvent(
          this,
          it,
          time,
          0,
          center.x,
          center.y,
          1,
          false,
          MouseEvent.BUTTON1
        )
      )
    }

    val arguments = MethodLookup.arguments()
    val method = MethodLookup.findMethod(-4365482949850220998L, 62137448121054L)
    val time = try {
      method.invoke(null, *arguments) as Long
    } catch (ex: InvocationTargetException) {
      throw ex.targetException
    }
    // The final click carries the requested clickCount and BUTTON1_DOWN_MASK. The result is true
    // only if a listener consumed it.
    return ClickListener.SyntheticClickEvent(
      this,
      time,
      InputEvent.BUTTON1_DOWN_MASK,
      center.x,
      center.y,
      clickCount,
      false,
      MouseEvent.BUTTON1
    ).also {
      this.dispatchEvent(it)
    }.isConsumed
  }

  internal fun isComponentInModalWindowLikeContext(component: Component?): Boolean {
    if (component == null) return false

    // A component with no window ancestor never counts as modal.
    val componentWindow = SwingUtilities.getWindowAncestor(component) ?: return false

    // Also true for any window whose root pane has the settings-host key set to true.
    return isWindowOrItsAncestorModal(componentWindow) || componentWindow.let {
      (it as? RootPaneContainer)?.rootPane?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true
    }
  }

  internal fun isWindowOrItsAncestorModal(window: Window): Boolean {
    // Recurses through the owner chain until an owner is null. For example, a non-modal window
    // owned by a modal dialog counts as modal.
    return window is Dialog && window.isModal ||
           window.owner?.let { isWindowOrItsAncestorModal(it) } ?: false
  }
}
