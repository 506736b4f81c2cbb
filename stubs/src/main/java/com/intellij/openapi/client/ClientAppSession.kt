// Stand-in for the host IDE platform: an application-level client session.
package com.intellij.openapi.client

open class ClientAppSession(val clientId: String = "frontend")
