// Stand-in for the host IDE platform: an application-level client session.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId

open class ClientAppSession(val clientId: ClientId = ClientId("frontend"))
