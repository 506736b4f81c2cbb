// Stand-in for the host IDE platform (UI DSL): grid and tab builders; a grid keeps its rows.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeSizingType

class VerticalGridBuilder {
  val rows: MutableList<Pair<BeSizingType, BeControl>> = mutableListOf()

  fun row(sizing: BeSizingType = BeSizingType.Fit, control: () -> BeControl) {
    rows += sizing to control()
  }
}

class TabBuilder
