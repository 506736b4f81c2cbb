// Stand-in for the host IDE platform (generated rd protocol models): a hint the backend asks a client to show, and more places for popups.
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BePosition
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Signal
import java.util.EnumSet

enum class BeHintDisplayFlags {
  HideByEscape, HideByAnyKey, HideByLookupItemChange, HideByTextChange, HideByOtherHint, HideByScrolling,
  HideIfOutOfEditor, UpdateByScrolling, HideByMouseover, DontConsumeEscape, HideByCaretMove
}

class BeHintSettings(val displayFlags: EnumSet<BeHintDisplayFlags>, val timeout: Int)

class BeHint(val content: BeControl, val settings: BeHintSettings) {
  val context: OptProperty<BePopupPositionContext> = OptProperty()
  val onHidden: Signal<Unit> = Signal()
}

data class BePopupPositionEditorGutterContext(val editorId: TextControlId, val line: Int, val horizontalOffset: Int, val position: BePosition?) : BePopupPositionContext()
data class BePopupPositionTreeOrTableSelectedItemContext(val componentId: Int) : BePopupPositionContext()
data class BePopupPositionDirectTransferContext(val luxId: Int, val x: Int, val y: Int) : BePopupPositionContext()
