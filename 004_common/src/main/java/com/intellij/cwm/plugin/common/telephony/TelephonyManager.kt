package com.intellij.cwm.plugin.common.telephony

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.reactive.Property

/** A project's call state: whether a call runs, whether this user is in it, whether its window is open. */
@Service(Service.Level.PROJECT)
class TelephonyManager(val project: Project) {
  val callStarted = Property(false)
  val joined = Property(false)
  val callWindowOpen = Property(false)

  /** A call runs that this user has not joined yet. */
  fun canJoinCall(): Boolean = callStarted.value && !joined.value

  companion object {
    fun getInstance(project: Project): TelephonyManager = project.service()
  }
}
