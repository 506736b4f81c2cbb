// Stand-in for the host IDE platform (generated UI-automation models): the controls used by the unattended-host control centre.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.Property

open class BeControl {
  open val visible: Property<ControlVisibility> = Property(ControlVisibility.Visible)
  val enabled: Property<Boolean> = Property(true)
  val focusable: Property<Boolean> = Property(false)
  val tooltip: Property<String?> = Property(null)
  val controlId: Property<String> = Property("")
  val dataId: com.jetbrains.rd.util.reactive.OptProperty<Int> = com.jetbrains.rd.util.reactive.OptProperty()
}

/** A control that shows text, with the index of its mnemonic character. */
abstract class BeAbstractText : BeControl() {
  val shortcutIndex: Property<Int> = Property(-1)
}

enum class ControlVisibility { Visible, Hidden, Collapsed }

enum class BeSizingType { Fit, Fill }

class BeLabel() : BeAbstractText() {
  constructor(multiline: Boolean) : this()

  val text: Property<String> = Property("")
}

class BeGrid : BeControl() {
  override val visible: Property<ControlVisibility> = Property(ControlVisibility.Hidden)
}

class BeTabbedControl : BeControl()
