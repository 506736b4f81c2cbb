// Stand-in for the host IDE platform (backend protocol models): the models of a window that a client draws (lux).
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

data class LxPoint(val x: Double, val y: Double)

data class LxSize(val width: Int, val height: Int)

data class LxRectangle(val x: Int, val y: Int, val width: Int, val height: Int)

data class LxCursor(val type: Int)

data class LxGraphicsConfiguration(val scale: Double, val bounds: LxRectangle)

open class LxEvent

open class LxKeyEvent(val keyCode: Int, val keyChar: Char) : LxEvent()

data class LxLocalComponentId(val id: Int)

/** A component the backend shows itself inside a client's window. */
open class LxLocalComponent {
  val visible = Property(false)
  val bounds = Property<LxRectangle?>(null)
}

/** A local component shown as a client control. */
class LxLocalBeControl(val control: com.jetbrains.ide.model.uiautomation.BeControl) : LxLocalComponent()

/** A backend window drawn by the client. */
class LxPanel {
  val position = OptProperty<LxPoint>()
  val size = OptProperty<LxSize>()
  val preferredSize = OptProperty<LxSize>()
  val visible = OptProperty<Boolean>()
  val events = Signal<LxEvent>()
  val unprocessedKeyEvents = Signal<LxKeyEvent>()
  val graphicsConfiguration = Signal<LxGraphicsConfiguration>()
  val forceRepaint = RdCall<Unit, Unit>()
  val cursor = Property<LxCursor?>(null)
  val localComponents = ViewableMap<LxLocalComponentId, LxLocalComponent>()
}
