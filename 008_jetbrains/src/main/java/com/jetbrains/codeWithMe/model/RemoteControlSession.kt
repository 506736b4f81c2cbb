package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.Signal

/** A graphics device of the remote-control peer. */
class RemoteGraphicsDeviceModel(val id: String, val width: Int, val height: Int)

/** A remote-control session: the devices of the peer are pushed through it. */
class RemoteControlSession {
  val updateGraphicsDevices: Signal<List<RemoteGraphicsDeviceModel>> = Signal()
}
