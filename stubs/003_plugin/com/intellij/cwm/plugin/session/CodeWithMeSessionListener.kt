// Stand-in for the host IDE platform (collaboration plug-in): told when a session ends.
package com.intellij.cwm.plugin.session

import com.intellij.cwm.plugin.connection.SessionHolder
import com.intellij.util.messages.Topic
import com.jetbrains.rd.platform.codeWithMe.session.SessionEndReason

interface CodeWithMeSessionListener {
  fun sessionEnded(reason: SessionEndReason, session: SessionHolder) {}

  companion object {
    @JvmField
    val TOPIC: Topic<CodeWithMeSessionListener> = Topic(CodeWithMeSessionListener::class.java)
  }
}
