package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.Duration

/** The internal connection widget: the ping delays the user set and the wires' traffic in text. */
internal class ConnectionConfigInternalWidgetModel(val lifetime: Lifetime) {
  val directPingDelay = Property<Duration?>(null)
  val uiPingDelay = Property<Duration?>(null)
  val transportSpeedStateProperty = Property("")

  fun onDirectPingDelayChanged(delay: Duration) = directPingDelay.set(delay)

  fun onUiPingDelayChanged(delay: Duration) = uiPingDelay.set(delay)

  /** A delay in milliseconds as shown in the widget; a negative one means none was measured. */
  fun delayPresentation(millis: Int): String = if (millis < 0) "n/a" else "$millis ms"
}
