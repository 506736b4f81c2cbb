/*
 * Sends graphics device models to a remote control session.
 */
package com.jetbrains.thinclient.unattendedHost

import com.jetbrains.codeWithMe.model.RemoteControlSession
import com.jetbrains.codeWithMe.model.RemoteGraphicsDeviceModel

internal fun fireGraphicsDevices(session: RemoteControlSession, devicesModel: List<RemoteGraphicsDeviceModel>) {
  // Passes the list unchanged to the session's updateGraphicsDevices signal.
  session.updateGraphicsDevices.fire(devicesModel)
}
