/*
 * Forwards an edited direct ping delay entry to the widget model as a Kotlin duration.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigDurationEntry

internal class DirectPingDelayChangeHandler(private val model: ConnectionConfigInternalWidgetModel) : (ConnectionConfigDurationEntry) -> Unit {
  override fun invoke(entry: ConnectionConfigDurationEntry) {
    // Entries that convert to null are dropped without notifying the model.
    entry.toKotlinDurationOrNull()?.let { model.onDirectPingDelayChanged(it) }
  }
}
