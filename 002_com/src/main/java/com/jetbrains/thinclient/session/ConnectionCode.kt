package com.jetbrains.thinclient.session

/** Exit codes of a guest session; each picks the dialog shown when the session ends. */
enum class ConnectionCode(val exitCode: Int) {
  NO_DIALOG(0),
  NO_DIALOG_QUICK_JOINER(1),
  OTHER_CONTROLLER_LAUNCHED(2),
  CANCELLED(3),
  GUEST_LIMIT_REACHED(4),
  INVALID_JOIN_LINK(5),
  NO_RETRIES_LEFT(6),
  NO_CWMS_TO_FIND(7),
  CONNECTION_DECLINED(8),
  FREE_SESSION_ENDED(9),
  KICKED_FROM_HOST(10),
  SESSION_ENDED_BY_HOST(11),
  HOST_NOT_RESPONDING(12),
  CWM_ERROR(13),
  CONNECTION_ERROR(14)
}
