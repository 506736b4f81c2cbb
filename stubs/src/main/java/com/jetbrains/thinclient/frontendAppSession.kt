// Stand-in for the host IDE platform: the frontend's current application session (set by the host once connected).
package com.jetbrains.thinclient

import com.intellij.openapi.client.ClientAppSession

object FrontendAppSessions {
  @Volatile
  var current: ClientAppSession? = null
}

fun getFrontendAppSessionOrNull(): ClientAppSession? = FrontendAppSessions.current
