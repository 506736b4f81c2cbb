package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.Signal

/** Settings the frontend keeps in step with the backend. */
class SyncedSettingsModel {
  val dataSharingEnabled: Signal<Boolean> = Signal()
}

val IProtocol.syncedSettingsModel: SyncedSettingsModel
  get() = getOrCreateExtension("SyncedSettingsModel") { SyncedSettingsModel() }
