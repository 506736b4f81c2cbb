/*
 * One call's reactive flags: whether it runs in a browser, whether it is being joined, and whether
 * its conference was joined.
 */
package com.intellij.cwm.plugin.common.telephony

import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.reactive.Property

/** One call of a project's session. */
class TelephonySession(val project: Project, callInBrowser: Boolean = false) {
  val isCallInBrowser = Property(callInBrowser)
  val joiningCall = Property(false)
  val conferenceJoined = Property(false)
}
