/*
 * Binds a label to a reactive network-latency property: each new value updates the label text on
 * the event dispatch thread, and may also reveal the grid that holds the label. The subscription
 * lasts as long as the given lifetime.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.parts

import com.intellij.openapi.application.runInEdt
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.thinclient.diagnostics.ThinClientNetworkLatency

internal class LatencyLabelBinder(
  private val networkLatency: IPropertyView<ThinClientNetworkLatency>,
  private val lifetime: Lifetime,
  private val container: BeGrid,
) : (BeLabel) -> Unit {
  /**
   * Mirrors the latency text into the label and shows the container once a latency value is available.
   */
  override fun invoke(label: BeLabel) {
    networkLatency.advise(lifetime) {
      // runInEdt moves both UI model updates onto the event dispatch thread, whatever thread the
      // change came from.
      runInEdt {
        // The container is only ever set to Visible here, never hidden again. It is shown only
        // when getDebugProperty() is true and the value is past NotInitialized.
        if (getDebugProperty() && it !is ThinClientNetworkLatency.NotInitialized) {
          container.visible.set(ControlVisibility.Visible)
        }
        label.text.set(it.asString())
      }
    }
  }
}
