package com.jetbrains.thinclient.session

/** Time left in a limited guest session. */
class SessionTimer(var minutesLeft: Int)
