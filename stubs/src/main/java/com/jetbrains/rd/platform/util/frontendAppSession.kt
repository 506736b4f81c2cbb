// Stand-in for the host IDE platform: the frontend's application session a data context belongs to (the current one).
package com.jetbrains.rd.platform.util

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.thinclient.FrontendAppSessions

fun getFrontendAppSession(context: DataContext): ClientAppSession? = FrontendAppSessions.current
