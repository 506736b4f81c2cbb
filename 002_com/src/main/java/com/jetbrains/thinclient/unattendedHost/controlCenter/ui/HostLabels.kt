package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusLabelUpdate
import javax.swing.Icon
import javax.swing.JLabel

/** The icon part of the host label. */
class IconLabel(icon: Icon?) : JLabel(icon)

/** The host name part of the host label. */
class HostLabel : JLabel()

/** The status part of the host label: empty while connected, else the state and its cause. */
open class StatusLabel : JLabel() {
  fun updateStatus(kind: StatusLabelUpdate.Kind, cause: String?) {
    text = when (kind) {
      StatusLabelUpdate.Kind.CONNECTED -> ""
      else -> kind.name.lowercase() + (cause?.let { ": $it" } ?: "")
    }
  }
}
