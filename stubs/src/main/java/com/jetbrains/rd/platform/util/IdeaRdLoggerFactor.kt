// Stand-in for the host IDE platform: the rd logger factory writing to the IDE's log.
package com.jetbrains.rd.platform.util

import com.jetbrains.rd.util.ILoggerFactory

object IdeaRdLoggerFactor : ILoggerFactory
