package com.intellij.cwm.plugin.internal

import com.jetbrains.rdserver.connection.ClientConnectionManager
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager

private val unattendedConnections = ClientConnectionManager()

/** The connections of clients that reach an unattended host directly. */
internal val UnattendedHostManager.connectionManager: ClientConnectionManager get() = unattendedConnections

internal val UnattendedHostManager.isUnattendedMode: Boolean get() = isUnattendedMode()
