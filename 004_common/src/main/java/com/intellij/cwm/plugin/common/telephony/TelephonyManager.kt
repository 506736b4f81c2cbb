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

  /** The call this user joined. */
  @Volatile
  var session: TelephonySession? = null
    private set

  /** A call runs that this user has not joined yet. */
  fun canJoinCall(): Boolean = callStarted.value && !joined.value

  /** Joins the running call and opens its window unless it runs in a browser; once in the call, brings its window up. */
  suspend fun joinCall(inBrowser: Boolean) {
    session?.let { return OpenCallWindow(it).invokeSuspend() }
    if (!canJoinCall()) return
    val call = TelephonySession(project, inBrowser)
    call.joiningCall.set(true)
    ResetJoiningCall(call).invokeSuspend()
    joined.set(call.conferenceJoined.value)
    session = call
    OpenCallWindowIfNotInBrowser(call).invokeSuspend()
  }

  companion object {
    fun getInstance(project: Project): TelephonyManager = project.service()
  }
}
