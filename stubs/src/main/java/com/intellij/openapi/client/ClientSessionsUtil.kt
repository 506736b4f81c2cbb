// Stand-in for the host IDE platform: finds the client session of the current thread (one session here).
package com.intellij.openapi.client

import com.intellij.openapi.application.Application

object ClientSessionsUtil {
  @Volatile
  var session: ClientAppSession = ClientAppSession()

  @JvmStatic
  fun getCurrentSession(application: Application): ClientAppSession = session
}
