/*
 * Runs at project startup and sends the global usage-statistics consent to the project's backend
 * over the synced settings model. It sends only when DataSharingChecker allows data sharing for
 * that project.
 */
package com.jetbrains.thinclient.settings

import com.intellij.internal.statistic.persistence.UsageStatisticsPersistenceComponent
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.launchOnUi
import com.intellij.openapi.startup.ProjectActivity
import com.jetbrains.codeWithMe.model.syncedSettingsModel
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rdclient.services.IdeBackend
import com.jetbrains.thinclient.session.DataSharingChecker

class ClientDataSharingInitialSync : ProjectActivity {
  override suspend fun execute(project: Project) {
    // The do/while(false) is a block that break can leave, so a disallowed project sends nothing.
    do {
      if (!DataSharingChecker.isDataSharingAllowed(project))
        break

      val dataSharingEnabled = UsageStatisticsPersistenceComponent.getInstance().isAllowed()
      // The consent is read before launching, and the fire then happens on the UI thread under the
      // project's lifetime.
      project.lifetime.launchOnUi {
        IdeBackend.getInstance(project).protocol.syncedSettingsModel.dataSharingEnabled.fire(dataSharingEnabled)
      }
    } while (false)
  }
}
