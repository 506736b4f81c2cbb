// Stand-in for the host IDE platform (generated UI-automation models): the controls used by the unattended-host control centre.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.Property

open class BeControl

enum class ControlVisibility { Visible, Hidden, Collapsed }

enum class BeSizingType { Fit, Fill }

class BeLabel : BeControl() {
  val text: Property<String> = Property("")
}

class BeGrid : BeControl() {
  val visible: Property<ControlVisibility> = Property(ControlVisibility.Hidden)
}

class BeTabbedControl : BeControl()
