/*
 * Builds the duration property for the ping interval, starting from
 * ConnectionTimeouts.current.pingInterval and bound to the model's lifetime.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigDurationProperty
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionPropertyFactory
import com.jetbrains.rd.platform.codeWithMe.connection.settings.ConnectionTimeouts

internal class PingIntervalPropertyInitializer(private val model: ConnectionConfigInternalWidgetModel) : () -> ConnectionConfigDurationProperty {
  override fun invoke(): ConnectionConfigDurationProperty {
    // Entries reaching the lambda go to PingIntervalChangeHandler, which stores convertible ones
    // back into the same pingInterval field.
    return ConnectionPropertyFactory.createDurationProperty(model.lifetime, ConnectionTimeouts.current.pingInterval) { PingIntervalChangeHandler(it) }
  }
}
