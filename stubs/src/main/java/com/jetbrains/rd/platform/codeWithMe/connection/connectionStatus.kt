// Stand-in for the host IDE platform: a session's connection status and the outcome of its handshake.
package com.jetbrains.rd.platform.codeWithMe.connection

sealed class ConnectionStatus

object Connected : ConnectionStatus() {
  override fun toString() = "Connected"
}

enum class DisconnectReason { UserDeclined, GuestLimitReached }

data class Disconnected(val reason: DisconnectReason) : ConnectionStatus()

enum class HandshakeStatus { ACCEPTED, PASSWORD_REQUIRED, DECLINED, GUEST_LIMIT_REACHED, FAILED }

class ConnectionRejectedException(val status: HandshakeStatus, message: String) : Exception(message)
