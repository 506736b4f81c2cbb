/*
 * Checks the Radler backend glue in three ways. It tests how the C++ file scope provider classes
 * files before and after the solution and C++ model load, and that a library file inside the
 * content root counts as external. It also tests that project and application editor settings
 * saved to and loaded from an XML store keep their values.
 */
package com.jetbrains.cidr.radler

import com.intellij.configurationStore.XmlStateStore
import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.application
import com.jetbrains.cidr.lang.daemon.OCFileScopeProvider
import com.jetbrains.cidr.lang.daemon.ProjectSourceLocationKind.*
import com.jetbrains.cidr.radler.search.RadFileScopeProvider
import com.jetbrains.cidr.radler.settings.RadBackendCodeEditorApplicationSettings
import com.jetbrains.cidr.radler.settings.RadBackendCodeEditorSettings
import com.jetbrains.rd.ide.model.KeyPathComponents
import com.jetbrains.rd.ide.model.settingsModel
import com.jetbrains.rider.model.FileKind
import com.jetbrains.rider.model.cppProjectModel
import com.jetbrains.rider.projectView.solution
import com.jetbrains.rider.protocol.protocolManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class RadlerTest {
  private val project = HostProject("p", "/p").also {
    // /p is a content root and /p/lib a library root, so /p/lib/b.h lies inside both.
    ProjectRootManager.getInstance(it).fileIndex.apply { contentRoots += "/p"; libraryRoots += "/p/lib" }
  }

  /**
   * A bare file with only a name and a path, enough for the scope lookups.
   */
  private fun file(path: String) = object : VirtualFile() {
    override fun getName() = path.substringAfterLast('/')
    override fun getPath() = path
  }

  @Test
  fun fileScopeBeforeAndAfterTheBackendModelLoads() {
    val provider = OCFileScopeProvider.EP_NAME.extensionList.single()
    val (own, lib, outside) = listOf(file("/p/a.cpp"), file("/p/lib/b.h"), file("/q/c.cpp"))
    // This is a lambda, so each call reads the provider's answer afresh as the model flags change.
    val kinds = { listOf(own, lib, outside).map { provider.getProjectSourceLocationKind(project, it) } }
    // Before any model loads, only the project's own file is UNKNOWN; the library and outside
    // files are classed by their roots alone.
    assertEquals(listOf(UNKNOWN, PROJECT_OR_LIBRARY_SOURCE, OUT_OF_PROJECT_OR_LIBRARY_SOURCE), kinds())
    val model = project.solution.cppProjectModel
    // Only /p/a.cpp is reported as a dummy; every other path is reported as parsed.
    model.getFileKind.set { if (it == "/p/a.cpp") FileKind.InProjectDummy else FileKind.InProjectParsed }
    project.solution.isLoaded.set(true)
    assertEquals(UNKNOWN, kinds()[0]) // the C++ model is not loaded yet
    model.loaded.set(true)
    // The dummy kind turns the own file into PARSED_WITH_ERROR, while the library file stays a
    // plain source even though it too gets InProjectParsed.
    assertEquals(listOf(PROJECT_OR_LIBRARY_PARSED_WITH_ERROR, PROJECT_OR_LIBRARY_SOURCE, OUT_OF_PROJECT_OR_LIBRARY_SOURCE), kinds())
  }

  @Test
  fun libraryFileInContentIsExternalThoughClassedAsProjectOrLibrarySource() {
    // The file is under content root /p too, yet the /p/lib library root makes it external.
    assertTrue(RadFileScopeProvider.isExternalFile(project, file("/p/lib/b.h")))
  }

  @Test
  fun settingsRoundTripThroughEditorXml(@TempDir dir: File) {
    val projectSettings = RadBackendCodeEditorSettings.getInstance(project)
    val appSettings = RadBackendCodeEditorApplicationSettings.instance
    val projectStore = projectSettings.settingsModel.lowPriorityProtocolStorage
    // The application store comes from the first protocol host's settings model.
    val appStore = application.protocolManager.protocolHosts.first().protocol.settingsModel.lowPriorityProtocolStorage
    projectStore[KeyPathComponents("/Default/CodeStyle/Indent")] = "4"
    appStore[KeyPathComponents("/Default/Environment/InlayHints/Names")] = "true"
    val appKeys = appSettings.state.getChildren("setting").map { (it as org.jdom.Element).getAttributeValue("key") }
    // Only the application key is listed in the application state; the project key written above
    // does not leak into it.
    assertEquals(listOf("/Default/Environment/InlayHints/Names"), appKeys)

    val store = XmlStateStore(dir)
    store.save(projectSettings)
    store.save(appSettings)
    // Clearing both stores makes the asserts below show that the values came back from the saved
    // XML.
    projectStore.clear()
    appStore.clear()
    // With &&, the application load is skipped when the project load fails, and the assert fails
    // either way.
    assertTrue(store.load(projectSettings) && store.load(appSettings))
    assertEquals("4", projectStore[KeyPathComponents("/Default/CodeStyle/Indent")])
    assertEquals("true", appStore[KeyPathComponents("/Default/Environment/InlayHints/Names")])
  }
}
