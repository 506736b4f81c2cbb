package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigDurationEntry
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlin.time.Duration

/** The internal connection widget: the timeouts and ping delays the user sets, the measured pings and the wires' traffic in text. */
class ConnectionConfigInternalWidgetModel(val lifetime: Lifetime) {
  val directPingDelay = Property<Duration?>(null)
  val uiPingDelay = Property<Duration?>(null)
  val transportSpeedStateProperty = Property("")

  /** The idle timeout and ping interval fields; what is typed into them changes the connection's timeouts. */
  val idleTimeoutProperty = IdleTimeoutPropertyInitializer(this)()
  val pingIntervalProperty = PingIntervalPropertyInitializer(this)()

  /** The ping delay fields: each entry goes through its change handler. */
  val directPingDelayEntered: (ConnectionConfigDurationEntry) -> Unit = DirectPingDelayChangeHandler(this)
  val uiPingDelayEntered: (ConnectionConfigDurationEntry) -> Unit = UiPingDelayChangeHandler(this)

  /** The measured pings (milliseconds, negative when none was measured) as the widget shows them. */
  val directPingPresentation: (Int) -> String = DirectPingPresentation(this)
  val uiPingPresentation: (Int) -> String = UiPingPresentation(this)

  init {
    lifetime.launch(block = WireStatsUpdater(this))
  }

  fun onDirectPingDelayChanged(delay: Duration) = directPingDelay.set(delay)

  fun onUiPingDelayChanged(delay: Duration) = uiPingDelay.set(delay)

  /** A delay in milliseconds as shown in the widget; a negative one means none was measured. */
  fun delayPresentation(millis: Int): String = if (millis < 0) "n/a" else "$millis ms"
}
