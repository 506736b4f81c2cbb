package com.jetbrains.thinclient.unattendedHost.controlCenter

import com.jetbrains.rd.ui.bedsl.dsl.TabBuilder

object UnattendedHostMenuLabelTabsBuilder : (TabBuilder) -> Unit {
  // Intentionally empty: the tabbed control needs no extra configuration.
  override fun invoke(builder: TabBuilder) {
  }
}
