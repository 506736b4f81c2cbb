// Stand-in for the host IDE platform (generated rd protocol models): a popup shown on a client and where it goes.
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeControlSize
import com.jetbrains.ide.model.uiautomation.DialogResult
import com.jetbrains.ide.model.uiautomation.UIElementId
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

class BeAbstractPopup(val context: BePopupPositionContext?) {
  val result = Property<DialogResult?>(null)
  val dataId = OptProperty<Int>()
  val loaded = Signal<Unit>()
  val resize = Signal<BeControlSize>()
  /** Bound while the protocol holds it; the stand-in's models are always bound. */
  val isBound: Boolean get() = true
}

/** The popups a client shows, by id. */
class BePopupUiModel {
  val activePopups = ViewableMap<Int, BeAbstractPopup>()
}

enum class BeComponentAnchor { TOP_LEFT, TOP_RIGHT, CENTER, BOTTOM_LEFT, BOTTOM_RIGHT }

data class BeEditorAnchor(val line: Int, val column: Int, val leansForward: Boolean)

data class BePopupRelativePoint(val elementId: UIElementId, val componentAnchor: BeComponentAnchor, val popupAnchor: BeComponentAnchor)

sealed class BePopupPositionContext

data class BePopupPositionComponentContext(val point: BePopupRelativePoint) : BePopupPositionContext()
class BePopupPositionDataContextContext : BePopupPositionContext()
data class BePopupPositionEditorContext(val textControlId: TextControlId) : BePopupPositionContext() {
  val editorId: TextControlId get() = textControlId
  /** Which side of the caret the popup goes; not sent here. */
  val position: com.jetbrains.ide.model.uiautomation.BePosition? get() = null
}
data class BePopupPositionEditorAnchorContext(val anchor: BeEditorAnchor, val textControlId: TextControlId) : BePopupPositionContext()
data class BePopupPositionScreenPointContext(val x: Int, val y: Int) : BePopupPositionContext()
class BePopupPositionFocusContext : BePopupPositionContext()
data class BePopupPositionActiveWindowContext(val projectId: String) : BePopupPositionContext()
