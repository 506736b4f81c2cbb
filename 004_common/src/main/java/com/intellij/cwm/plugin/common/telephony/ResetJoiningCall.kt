/*
 * When joiningCall is true, sets conferenceJoined and then clears joiningCall; when it is false,
 * changes nothing.
 */
package com.intellij.cwm.plugin.common.telephony

internal class ResetJoiningCall(private val session: TelephonySession) {
  suspend fun invokeSuspend() {
    val joiningCall = session.joiningCall
    if (joiningCall.value) {
      session.conferenceJoined.set(true)
      session.joiningCall.set(false)
    }
  }
}
