/*
 * Checks how the data-sharing consent flag reaches each project's backend through the synced
 * settings model. Post-startup activities push the current value for a project. A consent change
 * published on the message bus pushes it again for every open project, and the default project
 * gets nothing in either case. It also checks that graphics devices handed to the unattended host
 * label are forwarded on its remote control.
 */
package com.jetbrains.thinclient

import com.intellij.ide.gdpr.DataSharingSettingsChangeListener
import com.intellij.ide.plugins.HostProject
import com.intellij.internal.statistic.persistence.UsageStatisticsPersistenceComponent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.ex.ProjectManagerEx
import com.intellij.openapi.startup.ProjectActivity
import com.jetbrains.codeWithMe.model.RemoteGraphicsDeviceModel
import com.jetbrains.codeWithMe.model.syncedSettingsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.services.IdeBackend
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import javax.swing.SwingUtilities

class DataSharingTest {
  @Test
  fun `settings - data-sharing consent reaches the backend at startup and on change`() = runBlocking {
    val project = HostProject("p", "/tmp/p")
    val default = ProjectManagerEx.getInstanceEx().defaultProject
    val sent = mutableListOf<Boolean>()
    val sentToDefault = mutableListOf<Boolean>()
    // Every value the backend's dataSharingEnabled property receives is appended, so the list
    // shows both the order and the number of pushes.
    IdeBackend.getInstance(project).protocol.syncedSettingsModel.dataSharingEnabled.advise(Lifetime.Eternal) { sent += it }
    IdeBackend.getInstance(default).protocol.syncedSettingsModel.dataSharingEnabled.advise(Lifetime.Eternal) { sentToDefault += it }
    // Set before the activities run so the startup push carries true.
    UsageStatisticsPersistenceComponent.getInstance().allowed = true
    for (p in listOf(project, default))
      for (activity in ExtensionPointName<ProjectActivity>("com.intellij.postStartupActivity").extensionList) activity.execute(p)

    // Flipped before publishing so the change push carries false, giving true then false in order.
    UsageStatisticsPersistenceComponent.getInstance().allowed = false
    ProjectManagerEx.getInstanceEx().openProjectList += listOf(project, default)
    ApplicationManager.getApplication().messageBus.syncPublisher(DataSharingSettingsChangeListener.TOPIC).consentWritten()
    // An empty invokeAndWait returns only after earlier queued UI events have run, so any push
    // queued there is done before the assertions.
    SwingUtilities.invokeAndWait {}
    // Removing the projects again leaves the shared open-project list as it was.
    ProjectManagerEx.getInstanceEx().openProjectList -= listOf(project, default)
    assertEquals(listOf(true, false), sent)
    // the default project has no backend to tell
    assertEquals(listOf<Boolean>(), sentToDefault)
  }

  @Test
  fun `settings - a project that disallows data sharing does not keep later projects from the change`() {
    val project = HostProject("q", "/tmp/q")
    val sent = mutableListOf<Boolean>()
    IdeBackend.getInstance(project).protocol.syncedSettingsModel.dataSharingEnabled.advise(Lifetime.Eternal) { sent += it }
    // The default project comes first; the one push recorded for the later project shows that
    // skipping the default does not end the loop.
    val projects = listOf(ProjectManagerEx.getInstanceEx().defaultProject, project)
    ProjectManagerEx.getInstanceEx().openProjectList += projects
    ApplicationManager.getApplication().messageBus.syncPublisher(DataSharingSettingsChangeListener.TOPIC).consentWritten()
    SwingUtilities.invokeAndWait {}
    ProjectManagerEx.getInstanceEx().openProjectList -= projects
    assertEquals(1, sent.size)
  }

  @Test
  fun `control centre - graphics devices of the peer are pushed through the registered label's session`() {
    val label = com.intellij.openapi.actionSystem.ActionManager.getInstance().getAction("UnattendedHostMenuLabel")
      as com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction
    var devices: List<RemoteGraphicsDeviceModel>? = null
    label.remoteControl.updateGraphicsDevices.advise(Lifetime.Eternal) { devices = it }
    // A single 1920 by 1080 device named screen0 is sent, and the advised listener receives that
    // same list.
    label.graphicsDevicesChanged(listOf(RemoteGraphicsDeviceModel("screen0", 1920, 1080)))
    assertEquals("screen0", devices!!.single().id)
  }
}
