// Stand-in for the host IDE platform (backend UI conversion): how Swing components become client controls.
package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Component
import javax.swing.JLabel

enum class BeConversionContext { DEFAULT, POPUP, SCROLL_PANE, TREE_GRID, LUX }

data class ConversionSettings(val javaComponent: Component?, val rdComponentId: Int?, val conversionContext: BeConversionContext)

class TrackOptions(
  val session: ClientAppSession,
  val isTrack: Boolean = true,
  val isConstTrack: Boolean = false,
  val tableIntention: (() -> Any?)? = null,
  val listIntention: (() -> Any?)? = null,
  javaComponent: Component? = null,
  rdComponentId: Int? = null,
  conversionContext: BeConversionContext = BeConversionContext.DEFAULT,
) {
  val conversionSettings = ConversionSettings(javaComponent, rdComponentId, conversionContext)
}

/** A label becomes a label with its text; anything else a plain control. */
fun Component.toBeModel(options: TrackOptions, lifetime: Lifetime, conversionContext: BeConversionContext = BeConversionContext.DEFAULT): BeControl =
  (this as? JLabel)?.let { label -> BeLabel().also { it.text.set(label.text.orEmpty()) } } ?: BeControl()
