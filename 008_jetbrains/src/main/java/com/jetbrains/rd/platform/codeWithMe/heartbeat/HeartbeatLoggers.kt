package com.jetbrains.rd.platform.codeWithMe.heartbeat

import com.intellij.openapi.diagnostic.Logger

/**
 * One logger for the heartbeat package, named by category rather than by class.
 */
internal val logger: Logger = Logger.getInstance("#com.jetbrains.rd.platform.codeWithMe.heartbeat")

internal fun heartbeatLogger(): Logger = logger
