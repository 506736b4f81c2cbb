/*
 * Listens for consent changes, re-reads the global usage-statistics consent and fires it to the
 * backend of each open project where DataSharingChecker allows data sharing.
 * ClientDataSharingInitialSync covers projects at startup, and this class keeps their backends in
 * step after later consent writes.
 */
package com.jetbrains.thinclient.settings

import com.intellij.ide.gdpr.DataSharingSettingsChangeListener
import com.intellij.internal.statistic.persistence.UsageStatisticsPersistenceComponent
import com.intellij.openapi.project.ex.ProjectManagerEx
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.syncedSettingsModel
import com.jetbrains.rdclient.services.IdeBackend
import com.jetbrains.thinclient.session.DataSharingChecker

class ClientDataSharingSettingsSync : DataSharingSettingsChangeListener {
  private fun updateSendDataSettings() {
    val dataSharingEnabled = UsageStatisticsPersistenceComponent.getInstance().isAllowed()
    // The consent is read on the calling thread, but the project list is taken on the UI thread
    // when the queued task runs.
    application.invokeLater {
      val projects = ProjectManagerEx.getInstanceEx().openProjects
      for (project in projects) {
        // The break leaves only this do block, so the for loop goes on with the next project.
        do {
          // A project that does not allow data sharing is skipped
          if (!DataSharingChecker.isDataSharingAllowed(project))
            break

          IdeBackend.getInstance(project).protocol.syncedSettingsModel.dataSharingEnabled.fire(dataSharingEnabled)
        } while (false)
      }
    }
  }

  /**
   * Every consent write re-sends the value, even when it has not changed.
   */
  override fun consentWritten() {
    updateSendDataSettings()
  }
}
