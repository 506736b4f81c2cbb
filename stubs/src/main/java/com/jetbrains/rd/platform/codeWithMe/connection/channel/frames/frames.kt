// Stand-in for the host IDE platform: control frames of the handshake.
package com.jetbrains.rd.platform.codeWithMe.connection.channel.frames

import com.jetbrains.rd.platform.codeWithMe.connection.HandshakeStatus

class AbortFrame

class StatusFrame(val status: HandshakeStatus, val payload: ByteArray)
