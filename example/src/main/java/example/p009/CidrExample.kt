// Example for 007_jetbrains and 009_cidr: does the host's part (registrations, the project, the open
// file) and runs the jobs. Arguments: a project folder, a file open in the editor, optionally
// comma-separated CMake profile names ("-" before a disabled one), then expectations for the C/C++
// test CMakeStatusTest, each run through JUnit 4's runner.
package example

import com.intellij.ide.macro.AffectedModuleNamesMacro
import com.intellij.ide.macro.CompilerContextMakeMacro
import com.intellij.ide.macro.FileDirRelativeToSourcepathMacro
import com.intellij.ide.macro.FilePathRelativeToSourcepathMacro
import com.intellij.ide.macro.JdkPathMacro
import com.intellij.ide.macro.Macro
import com.intellij.ide.macro.MacroFilter
import com.intellij.ide.macro.ModuleSdkPathMacro
import com.intellij.ide.macro.SourcepathEntryMacro
import com.intellij.ide.macro.SourcepathMacro
import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.cpp.cmake.CMakeSettings
import com.jetbrains.cidr.cpp.cmake.workspace.CMakeWorkspace
import com.jetbrains.cidr.cpp.cmake.workspace.CMakeWorkspaceLoadDependencyService
import com.jetbrains.cidr.cpp.cmake.workspace.CMakeWorkspaceProvider
import com.jetbrains.cidr.cpp.cmake.workspace.ui.CMakeProjectStatusAndFixesProvider
import com.jetbrains.cidr.project.workspace.CidrWorkspaceProvider
import org.junit.runner.JUnitCore
import java.io.File

/**
 * Runs numbered stages on one project and file, printing each result, then runs the C/C++ test
 * once per expectation.
 */
fun main(args: Array<String>) {
  // Defaults: the current folder, its CMakeLists.txt, and three profiles. canonicalFile resolves
  // "." and ".." so paths print absolute.
  val dir = File(args.getOrElse(0) { "." }).canonicalFile
  val openFile = File(args.getOrElse(1) { "$dir/CMakeLists.txt" }).canonicalFile
  val profiles = args.getOrElse(2) { "Release,Debug,RelWithDebInfo" }.split(',')
  val project = HostProject(dir.name, dir.path)
  val file = LocalFileSystem.getInstance().findFileByIoFile(openFile) ?: error("no such file: $openFile")

  println("== 1. macro filter")
  // single() throws unless exactly one filter is registered; the same holds for the two providers
  // below.
  val filter = ExtensionPointName<MacroFilter>("com.intellij.macroFilter").extensionList.single()
  // FileNameMacro is a local subclass with no overrides, so the filter is also asked about a macro
  // class it cannot know.
  val macros = listOf(JdkPathMacro(), AffectedModuleNamesMacro(), SourcepathMacro(), FileDirRelativeToSourcepathMacro(),
                      FilePathRelativeToSourcepathMacro(), SourcepathEntryMacro(), ModuleSdkPathMacro(), CompilerContextMakeMacro(),
                      FileNameMacro())
  macros.forEach { println("  ${it.javaClass.simpleName}: ${if (filter.accept(it)) "shown" else "hidden"}") }

  val status = ExtensionPointName<CMakeProjectStatusAndFixesProvider>("cidr.project.statusAndFixesProvider").extensionList.single()
  println("== 2. project status of ${file.path}, before loading")
  // Status before the workspace loads, to compare with the status after loading.
  printStatus(status, project, file)

  println("== 3. workspace, as the project opens")
  // Throws ClassCastException if the single registered provider is not the CMake one.
  val workspaceProvider = ExtensionPointName<CidrWorkspaceProvider>("cidr.project.workspaceProvider").extensionList.single() as CMakeWorkspaceProvider
  val workspace = workspaceProvider.getWorkspace(project)
  println("  getWorkspace: ${workspace.javaClass.simpleName}, initialized ${workspace.isInitialized}")
  // Called after getWorkspace so isInitialized can be printed before and after loading.
  workspaceProvider.loadWorkspace(project)
  println("  initialized ${workspace.isInitialized}, loaded ${workspace.isLoaded}, scheduled reload ${workspace.scheduledReload}")
  println("  tool window on the previous model output: ${workspace.toolWindowShowsPreviousOutput}")
  // getNow(null) prints null if the decision is not yet made, instead of waiting for it.
  println("  first reload decision: ${project.getService(CMakeWorkspaceLoadDependencyService::class.java).future.getNow(null)}")
  println("  dependency files: ${workspace.getCMakeDependencyFiles().map { it.relativeTo(dir) }}")

  // The host saves the workspace's state and hands it back when the project opens again.
  println("== 3. workspace, as the project opens again with the state saved above")
  // A second HostProject on the same folder gets the first workspace's state before its own
  // workspace loads.
  val reopened = HostProject(dir.name, dir.path)
  CMakeWorkspace.getInstance(reopened).loadState(workspace.state)
  workspaceProvider.loadWorkspace(reopened)
  println("  tool window on the previous model output: ${CMakeWorkspace.getInstance(reopened).toolWindowShowsPreviousOutput}")

  println("== 2. project status of ${file.path}, after loading")
  // Same project and file as before, so the two outputs can be compared.
  printStatus(status, project, file)
  val cmakeLists = File(dir, "CMakeLists.txt")
  if (cmakeLists.isFile) {
    // Moves the file's modification time 2 seconds ahead, so it is newer than when the workspace
    // loaded. Skipped when the folder has no CMakeLists.txt.
    cmakeLists.setLastModified(System.currentTimeMillis() + 2000)
    println("== 2. project status of ${file.path}, after CMakeLists.txt was touched")
    printStatus(status, project, file)
  }

  println("== 4. enabled profiles in order")
  // The host's CMake settings hold the profiles as listed; a name starting with "-" is a disabled one.
  CMakeSettings.getInstance(project).profiles = profiles.map { CMakeSettings.Profile(it.removePrefix("-"), !it.startsWith("-")) }
  // Printed after the profiles are set, e.g. "-Debug,Release" leaves only Release enabled.
  println("  ${workspace.sortedEnabledProfiles}")

  // Set before JUnit builds test instances, because their property initializers read these static
  // fields.
  CMakeStatusTest.folder = dir
  CMakeStatusTest.openFile = openFile
  // Each argument from the fourth on runs the whole test class once with that expectation.
  args.drop(3).forEach { expectation ->
    println("== 5. C/C++ test ${CMakeStatusTest::class.simpleName} on ${file.name} (not loaded), expecting $expectation")
    CMakeStatusTest.expectation = expectation
    val result = JUnitCore().run(CMakeStatusTest::class.java)
    println("  JUnit: ran ${result.runCount}, failed ${result.failureCount}")
    result.failures.forEach { println("  ${it.description.methodName}: ${it.exception.javaClass.simpleName}: ${it.message}") }
  }
  // Exits with status 0 even when tests failed, and without waiting for other threads.
  System.exit(0)
}

private class FileNameMacro : Macro()

private fun printStatus(provider: CMakeProjectStatusAndFixesProvider, project: Project, file: VirtualFile) {
  println("  widget status: ${provider.getWidgetStatus(project, file)}")
  println("  notification: ${provider.getProjectNotification(project, file)}")
  /**
   * One context holding the file and the project, shared by collectFixes and every update call.
   */
  val context = SimpleDataContext.builder().add(CommonDataKeys.VIRTUAL_FILE_ARRAY, arrayOf(file)).add(CommonDataKeys.PROJECT, project).build()
  val fixes = provider.collectFixes(project, file, context)
  println("  fixes:" + if (fixes.isEmpty()) " none" else "")
  /**
   * Updates each action with a fresh event before printing it. ActionGroup children are printed
   * two spaces deeper, and popup groups are marked.
   */
  fun show(action: AnAction, indent: String) {
    val event = AnActionEvent.createFromDataContext("example", null, context)
    action.update(event)
    // templateText is used when set; otherwise the presentation text left by update is printed.
    println("$indent${action.templateText ?: event.presentation.text}${if (action is ActionGroup && action.isPopup) " (popup)" else ""}")
    if (action is ActionGroup) action.getChildren(event).forEach { show(it, "$indent  ") }
  }
  fixes.forEach { show(it, "    ") }
}
