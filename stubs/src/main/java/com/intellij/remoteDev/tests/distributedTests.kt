// Stand-in for the host IDE platform: whether the application runs distributed tests (never).
package com.intellij.remoteDev.tests

import com.intellij.openapi.application.Application

fun Application.isDistributedTestMode(): Boolean = false
