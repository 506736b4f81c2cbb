package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property

/** A user of the session as the protocol describes it: who, under which name, with which colour. */
data class RdUserModel(val userId: String, val name: String, val colorIndex: Int = 0)

/** Per-user properties the session shares; the telephony state is absent until the user's client reports it. */
class RdUserProperties(telephony: TelephonyProperties? = null) {
  val telephonyProperty = Property(telephony)
}

/** The call state one user reports. */
class TelephonyProperties {
  val isJoinedToCall = OptProperty<Boolean>()
  val isMicrophoneEnabled = OptProperty<Boolean>()
  val isCameraEnabled = OptProperty<Boolean>()
  val isSharingEnabled = OptProperty<Boolean>()
}

/** The token a guest joined with. */
data class ConnectionToken(val value: String)
