/*
 * Applies an edited duration entry to the shared idle timeout setting held in
 * ConnectionTimeouts.current.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigDurationEntry
import com.jetbrains.rd.platform.codeWithMe.connection.settings.ConnectionTimeouts

internal object ConnectionIdleTimeoutChangeHandler : (ConnectionConfigDurationEntry) -> Unit {
  override fun invoke(entry: ConnectionConfigDurationEntry) {
    // If the entry converts to null, the assignment is skipped and the previous idle timeout stays
    // in place.
    entry.toKotlinDurationOrNull()?.let {
      ConnectionTimeouts.current.idleTimeout = it
    }
  }
}
