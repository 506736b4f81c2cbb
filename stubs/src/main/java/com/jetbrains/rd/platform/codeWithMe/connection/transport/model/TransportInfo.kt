// Stand-in for the host IDE platform: how a connection travels.
package com.jetbrains.rd.platform.codeWithMe.connection.transport.model

import com.jetbrains.codeWithMe.protocol.TransportType

data class TransportInfo(val transportType: TransportType)
