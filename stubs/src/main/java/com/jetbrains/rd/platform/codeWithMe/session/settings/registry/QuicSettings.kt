// Stand-in for the host IDE platform: QUIC settings from the registry, at their defaults.
package com.jetbrains.rd.platform.codeWithMe.session.settings.registry

import com.jetbrains.rd.util.reactive.Property
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

object QuicSettings {
  val idleTimeout = Property<Duration>(30.seconds)
}
