package com.intellij.cwm.plugin.common.ui

import com.intellij.openapi.ui.DialogWrapper
import javax.swing.Icon

/** A question with several options and a checkbox; the exit code is the chosen option's index. */
class ConfirmationWithCheckboxDialog(
  val message: String,
  title: String,
  val options: Array<String>,
  val checkboxText: String,
  var isChecked: Boolean,
  val defaultOption: Int,
  val focusedOption: Int,
  val icon: Icon?,
  val doNotAskOption: Any?,
) : DialogWrapper() {
  init {
    setTitle(title)
  }
}
