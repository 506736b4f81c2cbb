// Stand-in for the host IDE platform: save-and-sync handler types.
package com.intellij.ide

import com.intellij.util.messages.Topic

abstract class SaveAndSyncHandler {
  class SaveTask(val forceSavingAllSettings: Boolean = false)
}

interface SaveAndSyncHandlerListener {
  fun beforeSave(task: SaveAndSyncHandler.SaveTask, forceExecuteImmediately: Boolean) {}
  fun beforeRefresh() {}

  companion object {
    @JvmField
    val TOPIC: Topic<SaveAndSyncHandlerListener> = Topic(SaveAndSyncHandlerListener::class.java)
  }
}
