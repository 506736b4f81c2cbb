// Stand-in for the host IDE platform (backend UI conversion): the conversion called with the component as an argument.
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Component

fun toBeModel(component: Component, options: TrackOptions, lifetime: Lifetime): BeControl =
  component.toBeModel(options, lifetime, options.conversionSettings.conversionContext)
