/*
 * Applied to a VerticalGridBuilder, stacks the header control in one row above the tabbed control.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.BeTabbedControl
import com.jetbrains.rd.ui.bedsl.dsl.VerticalGridBuilder

class UnattendedHostMenuLabelPanelControl(
    private val header: BeControl,
    private val tabsBeControl: BeTabbedControl
) : (VerticalGridBuilder) -> Unit {
    override fun invoke(verticalGrid: VerticalGridBuilder) {
      verticalGrid.row { header }

      // Fill sizing lets the tabs row take up the remaining space.
      verticalGrid.row(BeSizingType.Fill) { tabsBeControl }
    }
}
