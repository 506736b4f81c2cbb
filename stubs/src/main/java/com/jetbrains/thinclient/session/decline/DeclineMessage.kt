// Stand-in for the host IDE platform: the text shown for a decline reason (the reason's name here).
package com.jetbrains.thinclient.session.decline

import com.jetbrains.rd.platform.codeWithMe.model.DeclineReason

class DeclineMessage(reason: DeclineReason) {
  val message: String = reason.name
}
