// Stand-in for the host IDE platform: a client connection's wire: how it travels and whether it is open.
package com.jetbrains.rd.platform.codeWithMe.connection

import com.jetbrains.rd.platform.codeWithMe.connection.transport.model.TransportInfo
import com.jetbrains.rd.util.reactive.Property

sealed class WireState

object OpenWireState : WireState()

/** The wire was closed (by either side). */
object ClosedWireState : WireState()

open class CwmWire(val transportInfo: TransportInfo?) {
  val state = Property<WireState>(OpenWireState)
}
