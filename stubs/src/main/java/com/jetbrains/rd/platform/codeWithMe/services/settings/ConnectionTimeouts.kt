// Stand-in for the host IDE platform: how long transport creation and attachment may take.
package com.jetbrains.rd.platform.codeWithMe.services.settings

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

object ConnectionTimeouts {
  class Timeout(@Volatile var value: Duration)

  val Creator = Timeout(30.seconds)
  val Attach = Timeout(10.seconds)
}
