// Stand-in for the host IDE platform: data-sharing consent change topic.
package com.intellij.ide.gdpr

import com.intellij.util.messages.Topic

interface DataSharingSettingsChangeListener {
  fun consentWritten()

  companion object {
    @JvmField
    val TOPIC: Topic<DataSharingSettingsChangeListener> = Topic(DataSharingSettingsChangeListener::class.java)
  }
}
