package com.intellij.cwm.plugin.statistics

import com.intellij.openapi.components.Service
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager
import java.util.concurrent.atomic.AtomicInteger

/** Counts the guests of the project's session: how many are connected now and how many came in all. */
@Service(Service.Level.PROJECT)
class CwmSessionStatisticsManager {
  private val current = AtomicInteger()
  private val total = AtomicInteger()

  fun guestConnected() {
    current.incrementAndGet()
    total.incrementAndGet()
  }

  fun guestDisconnected() {
    current.updateAndGet { if (it > 0) it - 1 else 0 }
  }

  fun getCurrentGuestsCount(): Int = current.get()

  fun getTotalGuestsCount(): Int = total.get()
}

internal val UnattendedHostManager.isUnattendedMode: Boolean get() = isUnattendedMode()

/** A user's id is the text of the user's client id (as 004's user model keeps it). */
internal val String.clientIdValue: String get() = this
