package com.jetbrains.codeWithMe.model

/** A port a run session forwards to the client. */
data class SessionPortForwarding(val hostPort: Int, val clientPort: Int)
