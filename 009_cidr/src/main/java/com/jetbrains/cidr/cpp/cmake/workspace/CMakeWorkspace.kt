package com.jetbrains.cidr.cpp.cmake.workspace

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.cmake.CMakeSettings
import com.jetbrains.cidr.project.workspace.CidrWorkspace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * The CMake project model of a project whose top CMakeLists.txt sits in the project folder. Loading
 * initializes it; a reload (running CMake) is only scheduled here.
 */
@State(name = "CMakeWorkspace", storages = [Storage("workspace.xml")])
class CMakeWorkspace(val myProject: Project, val coroutineScope: CoroutineScope) : CidrWorkspace(myProject),
                                                                                 PersistentStateComponent<CMakeWorkspace.WorkspaceState> {
  private val projectDir: File? = myProject.basePath?.let(::File)

  /** Set when the saved state is loaded; the next initialization uses it once. */
  internal var myStateWasLoaded: Boolean = false

  @Volatile
  private var presetFiles: List<File> = emptyList()

  /** The reload waiting to run, if any. */
  @Volatile
  var scheduledReload: CMakeWorkspaceReloadTask? = null
    private set

  /** Whether the tool window was opened on the previous model output (null: not yet opened). */
  @Volatile
  var toolWindowShowsPreviousOutput: Boolean? = null
    private set

  /** Whether the work left for after the project model was loaded has run. */
  @Volatile
  var loadedAfterProjectModel: Boolean = false
    private set

  /** Initializes the workspace; a project with a CMakeLists.txt gets a reload scheduled, others count as loaded. */
  fun load(projectOpening: Boolean) {
    val reloadFlag = if (projectDir != null && File(projectDir, CMAKE_LISTS).isFile) ReloadFlag.RELOAD else null
    runBlocking { initializeWorkspace(projectOpening, reloadFlag) }
  }

  /** The files whose change calls for a reload: CMakeLists.txt and *.cmake files, and the presets files. */
  fun getCMakeDependencyFiles(): Collection<File> {
    val dir = projectDir ?: return emptyList()
    val cmakeFiles = dir.walkTopDown()
      .onEnter { it == dir || !(it.name.startsWith(".") || it.name.startsWith("cmake-build-")) }
      .filter { it.isFile && (it.name == CMAKE_LISTS || it.name.endsWith(".cmake")) }
      .toList()
    return cmakeFiles + presetFiles
  }

  /** The enabled profiles of the project's CMake settings, in the comparator's order. */
  val sortedEnabledProfiles: List<CMakeSettings.Profile>
    get() = CMakeSettings.getInstance(myProject).profiles.filter { it.isEnabled }.sortedWith(SortedEnabledProfilesComparator())

  internal suspend fun loadWorkspaceAfterProjectLoaded() {
    loadedAfterProjectModel = true
  }

  internal fun initToolWindow(loadPreviousModelOutput: Boolean) {
    toolWindowShowsPreviousOutput = loadPreviousModelOutput
  }

  internal fun updateStateWithPresetsData() {
    presetFiles = PRESET_FILES.mapNotNull { name -> projectDir?.let { File(it, name) }?.takeIf(File::isFile) }
  }

  /** Remembers the dependency files as they are now, so later changes show as a needed reload. */
  internal fun listenForChanges() {
    CMakeReloadStatusService.getInstance(myProject).rememberLoaded(getCMakeDependencyFiles())
  }

  internal fun scheduleReload(task: CMakeWorkspaceReloadTask) {
    scheduledReload = task
  }

  /** The saved state: the presets files last read. */
  class WorkspaceState(var presetFiles: List<String> = emptyList())

  override fun getState(): WorkspaceState = WorkspaceState(presetFiles.map(File::getPath))

  override fun loadState(state: WorkspaceState) {
    presetFiles = state.presetFiles.map(::File)
    myStateWasLoaded = true
  }

  companion object {
    private const val CMAKE_LISTS = "CMakeLists.txt"
    private val PRESET_FILES = listOf("CMakePresets.json", "CMakeUserPresets.json")

    @JvmStatic
    fun getInstance(project: Project): CMakeWorkspace = project.getService(CMakeWorkspace::class.java)
  }
}
