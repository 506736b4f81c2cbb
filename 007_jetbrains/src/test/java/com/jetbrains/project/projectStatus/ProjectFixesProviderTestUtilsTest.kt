/*
 * Exercises doTest, which compares the fixes a ProjectFixesProvider collects for a project against
 * an expected tree of ActionGroupMock and AnActionMock nodes. One fake provider serves both tests
 * with three entries: an action titled "_Load", an action titled only inside update, and a popup
 * group with one child. The first test expects its tree to be accepted; the second swaps one text
 * and expects an AssertionFailedError.
 */
package com.jetbrains.project.projectStatus

import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.project.ui.popup.ProjectFixesProvider
import junit.framework.AssertionFailedError
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ProjectFixesProviderTestUtilsTest {
  private val project = HostProject("p", "/p")

  private fun action(text: String?, updatedText: String? = null) = object : AnAction(text) {
    override fun update(e: AnActionEvent) {
      // Without updatedText the constructor's text stays, so the null-titled entry gets a title
      // only once update runs.
      if (updatedText != null) e.presentation.text = updatedText
    }

    override fun actionPerformed(e: AnActionEvent) {}
  }

  private val provider = object : ProjectFixesProvider {
    override fun collectFixes(project: Project, file: VirtualFile?, context: DataContext): List<AnAction> = listOf(
      action("_Load"),
      action(null, "Set in update"),
      object : ActionGroup("Group", true) {
        override fun getChildren(e: AnActionEvent?): Array<AnAction> = arrayOf(action("Inner"))
      })
  }

  @Test
  fun `matching expectation passes, mnemonics stripped and update text used`() {
    doTest(provider, null, project, ActionGroupMock(null, listOf(
      AnActionMock("Load"), AnActionMock("Set in update"), ActionGroupMock("Group", listOf(AnActionMock("_Inner"))))))
  }

  @Test
  fun `a wrong text fails`() {
    assertThrows<AssertionFailedError> {
      doTest(provider, null, project, ActionGroupMock(null, listOf(
        AnActionMock("Load"), AnActionMock("Other"), ActionGroupMock("Group", listOf(AnActionMock("Inner"))))))
    }
  }
}
