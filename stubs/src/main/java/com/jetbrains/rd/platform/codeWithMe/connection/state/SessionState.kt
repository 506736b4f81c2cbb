// Stand-in for the host IDE platform (remote-development connection layer): states of a guest session.
package com.jetbrains.rd.platform.codeWithMe.connection.state

import com.jetbrains.rd.platform.codeWithMe.model.DeclineReason

interface SessionState

/** The host answered the join request; a declined request carries the reason. */
class RequestState(val declineReason: DeclineReason?) : SessionState

/** The session ended with an exit code. */
class PluginGroupPanel(val exitCode: Int, val message: String?) : SessionState
