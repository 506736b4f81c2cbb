/*
 * Formats a UI ping delay number as text by delegating to the model's delayPresentation.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

internal class UiPingPresentation(private val model: ConnectionConfigInternalWidgetModel) : (Int) -> String {
  override fun invoke(it: Int): String = model.delayPresentation(it)
}
