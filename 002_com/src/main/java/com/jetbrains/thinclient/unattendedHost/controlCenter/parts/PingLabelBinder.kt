/*
 * Binds a label's text to a string property, copying each new value onto the label on the event
 * dispatch thread for as long as the lifetime lasts.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.parts

import com.intellij.openapi.application.runInEdt
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView

internal class PingLabelBinder(
  private val pingLabelProperty: IPropertyView<String>,
  private val lifetime: Lifetime,
) : (BeLabel) -> Unit {
  override fun invoke(label: BeLabel) {
    pingLabelProperty.advise(lifetime) {
      runInEdt { label.text.set(it) }
    }
  }
}
