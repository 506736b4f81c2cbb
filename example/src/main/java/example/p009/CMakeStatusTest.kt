// A C/C++ test as the host's test authors write one on 007's test utilities: doTest checks the fixes
// that the registered CMake status provider offers for the open file, and the documentation fixture
// checks the documentation of that file. JUnit's runner makes the test; CidrExample sets the folder,
// the file and the expectation ("FIX,GROUP(FIX;FIX),..|DOC"; no fixes before "|" expects none) first.
package example

import com.intellij.ide.plugins.HostProject
import com.intellij.lang.Language
import com.intellij.model.Pointer
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.PsiDocumentationTargetProvider
import com.intellij.psi.PsiElement
import com.jetbrains.cidr.cpp.CPPTestCase
import com.jetbrains.cidr.cpp.cmake.workspace.ui.CMakeProjectStatusAndFixesProvider
import com.jetbrains.cidr.lang.documentation.CidrDocumentationTargetFixture
import com.jetbrains.project.projectStatus.ActionGroupMock
import com.jetbrains.project.projectStatus.AnActionMock
import com.jetbrains.project.projectStatus.doTest
import java.io.File

class CMakeStatusTest : CPPTestCase() {
  private val project = HostProject(folder.name, folder.path)
  private val fixes = expectation.substringBefore('|')
  private val doc = expectation.substringAfter('|')

  fun testFixes() {
    val provider = ExtensionPointName<CMakeProjectStatusAndFixesProvider>("cidr.project.statusAndFixesProvider").extensionList.single()
    val expected = fixes.split(',').filter { it.isNotEmpty() }.map {
      if (it.endsWith(')')) ActionGroupMock(it.substringBefore('('), it.substringAfter('(').dropLast(1).split(';').map(::AnActionMock))
      else AnActionMock(it)
    }
    doTest(provider, LocalFileSystem.getInstance().findFileByIoFile(openFile), project, expected.takeIf { it.isNotEmpty() }?.let { ActionGroupMock(null, it) })
  }

  fun testDocumentation() {
    val provider = CidrDocumentationTargetFixture(object : PsiDocumentationTargetProvider {
      override fun documentationTargets(element: PsiElement, originalElement: PsiElement?) = listOf(FileTarget(openFile))
    }).provider
    val element = FileElement(project, openFile)
    assertEquals(doc, provider.getDoc(element, null))
    assertEquals(doc, provider.getQuickDoc(element, null))
  }

  companion object {
    lateinit var folder: File
    lateinit var openFile: File
    lateinit var expectation: String
  }
}

/** The documentation of a file: its first line (a one-line declaration), in full and as the hint. */
private class FileTarget(private val file: File) : DocumentationTarget {
  override fun createPointer(): Pointer<out DocumentationTarget> = Pointer.hardPointer(this)
  override fun computeDocumentationHint() = file.useLines { it.firstOrNull() } ?: ""
  override fun computeDocumentation() = DocumentationResult.documentation(computeDocumentationHint())
}

private class FileElement(private val project: Project, private val file: File) : PsiElement {
  override fun getChildren() = emptyArray<PsiElement>()
  override fun getParent(): PsiElement? = null
  override fun getProject() = project
  override fun getLanguage(): Language? = null
  override fun getText() = file.readText()
}
