// Stand-in for the host IDE platform: when a client's action was invoked.
package com.jetbrains.rdserver.actions

class ActionTimestamp(val actionId: String, val time: Long)
