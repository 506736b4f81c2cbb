/*
 * Checks how a hint sent by the host is shown on the client. BeHintViewBuilder turns a BeHint's
 * label, position context and display flags into a hint handed to HintManagerImpl. It calls the
 * hidden callback when the hint closes. While ThinClientPopupsHost is bypassed, the host's flags
 * decode to none.
 */
package com.jetbrains.thinclient

import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.hint.HintManagerImpl
import com.intellij.openapi.editor.Editor
import com.intellij.ui.awt.RelativePoint
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.rd.ide.model.BeHint
import com.jetbrains.rd.ide.model.BeHintDisplayFlags
import com.jetbrains.rd.ide.model.BeHintSettings
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionScreenPointContext
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdclient.editors.FrontendEditors
import com.jetbrains.thinclient.ui.popups.BeHintViewBuilder
import com.jetbrains.thinclient.ui.popups.ThinClientPopupsHost
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.awt.Point
import java.util.EnumSet
import javax.swing.JLabel

class PopupsTest {
  /**
   * These two map onto HintManager's escape and caret-move hide flags, OR-ed into one int.
   */
  private val flags = EnumSet.of(BeHintDisplayFlags.HideByEscape, BeHintDisplayFlags.HideByCaretMove)

  @Test
  fun `popups - a host hint shows at its screen point and reports when hidden`() {
    val label = BeLabel().apply { text.set("Parameter info") }
    val hint = BeHint(label, BeHintSettings(flags, 300))
    hint.context.set(BePopupPositionScreenPointContext(40, 60))
    var hidden = 0
    BeHintViewBuilder(hint, LifetimeDefinition()).setOnHintHiddenCallback { hidden++ }.show()
    // The last recorded hint is the one this show call added.
    val shown = HintManagerImpl.getInstanceImpl().shown.last()
    assertEquals("Parameter info", (shown.component as JLabel).text)
    assertEquals(Point(40, 60), (shown.where as RelativePoint).point)
    assertEquals(HintManager.HIDE_BY_ESCAPE or HintManager.HIDE_BY_CARET_MOVE, shown.flags)
    assertEquals(300, shown.timeout)
    // Running the recorded onHidden hook plays the hint closing, which must reach the callback
    // once.
    shown.onHidden.run()
    assertEquals(1, hidden)
  }

  @Test
  fun `an editor hint is hidden when the host says so`() {
    val id = TextControlId("doc", "editor")
    FrontendEditors.editors[id] = object : Editor {}
    val hint = BeHint(BeLabel(), BeHintSettings(flags, 0))
    hint.context.set(BePopupPositionEditorContext(id))
    var hidden = 0
    BeHintViewBuilder(hint, LifetimeDefinition()).setOnHintHiddenCallback { hidden++ }.show()
    // The host fires onHidden twice, yet the count ends at one, so a hint is reported hidden only
    // once.
    hint.onHidden.fire(Unit)
    hint.onHidden.fire(Unit)
    assertEquals(1, hidden)
  }

  @Test
  fun `bypassed popups ignore the host's flags`() {
    // The bypass switch is global state, so finally resets it whatever the assertion does.
    ThinClientPopupsHost.bypassed = true
    try {
      assertEquals(0, BeHintViewBuilder.decodeFlags(flags))
    } finally {
      ThinClientPopupsHost.bypassed = false
    }
  }
}
