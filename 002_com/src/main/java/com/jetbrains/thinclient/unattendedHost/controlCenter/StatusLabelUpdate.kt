package com.jetbrains.thinclient.unattendedHost.controlCenter

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.Key

/** What the status part of the host label shows: the connection state and, when it is lost, why. */
data class StatusLabelUpdate(val kind: Kind, val cause: String?) {
  enum class Kind { CONNECTED, RECONNECTING, DISCONNECTED }
}

/** The unattended host's menu label in the main toolbar; its presentation carries the status under [STATUS_KEY]. */
class UnattendedHostMenuLabelAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {}

  companion object {
    val STATUS_KEY: Key<StatusLabelUpdate> = Key.create("unattendedHost.status")
  }
}
