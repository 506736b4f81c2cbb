// Stand-in for the host IDE platform: popup listeners and their events.
package com.intellij.openapi.ui.popup

class LightweightWindowEvent(val popup: JBPopup)

interface JBPopupListener {
  fun beforeShown(event: LightweightWindowEvent) {}
  fun onClosed(event: LightweightWindowEvent) {}
}

/** The stack of open popups; hiding one takes it off. */
class StackingPopupDispatcher {
  private val popups = java.util.concurrent.CopyOnWriteArrayList<JBPopup>()

  fun onPopupShown(popup: JBPopup) { popups += popup }
  fun onPopupHidden(popup: JBPopup) { popups -= popup }
  fun isPopupFocused(): Boolean = popups.isNotEmpty()

  companion object {
    private val instance = StackingPopupDispatcher()

    @JvmStatic
    fun getInstance(): StackingPopupDispatcher = instance
  }
}
