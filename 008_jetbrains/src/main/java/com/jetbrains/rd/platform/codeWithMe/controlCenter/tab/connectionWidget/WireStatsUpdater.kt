/*
 * Refreshes the model's transport speed text from the wires currently registered with
 * WireStatsRegistryService.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.jetbrains.rd.platform.codeWithMe.ui.WireStatsPresentationUtil
import com.jetbrains.rd.platform.codeWithMe.ui.WireStatsRegistryService

import kotlinx.coroutines.CoroutineScope

internal class WireStatsUpdater(private val model: ConnectionConfigInternalWidgetModel) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    model.apply {
      // Inside model.apply, transportSpeedStateProperty resolves on the model, and its new value
      // is the text WireStatsPresentationUtil builds from the registered wires.
      transportSpeedStateProperty.set(WireStatsPresentationUtil.getWireStatsPresentableText(WireStatsRegistryService.getInstance().registeredWires))
    }
  }
}
