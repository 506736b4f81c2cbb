package com.jetbrains.project.projectStatus

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.application.readAction
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.cpp.CPPTestCase
import com.jetbrains.cidr.project.ui.popup.ProjectFixesProvider
import junit.framework.TestCase

internal fun doTest(
  provider: ProjectFixesProvider,
  openedFile: VirtualFile?,
  project: Project,
  expectedFixes: ActionGroupMock?,
) {
  doTest(provider, openedFile, project, expectedFixes) { it }
}

internal fun doTest(
  provider: ProjectFixesProvider,
  openedFile: VirtualFile?,
  project: Project,
  expectedFixes: ActionGroupMock?,
  ctxBuilder: (SimpleDataContext.Builder) -> SimpleDataContext.Builder,
) {
  // The caller's builder runs first, then the file array and project are added; a null openedFile
  // gives a null file array.
  val ctx = ctxBuilder(SimpleDataContext.builder())
    .add(CommonDataKeys.VIRTUAL_FILE_ARRAY, openedFile?.let { arrayOf(it) })
    .add(CommonDataKeys.PROJECT, project)
    .build()

  val collectedFixes = runBlockingCancellable {
    readAction {
      provider.collectFixes(project, openedFile, ctx)
    }
  }

  // An empty fix list becomes null to match a null expectation; otherwise the fixes are wrapped in
  // an unnamed group so the recursive comparison applies.
  val actualFixes = if (collectedFixes.isEmpty()) null else object : ActionGroup() {
    override fun getChildren(e: AnActionEvent?) = collectedFixes.toTypedArray()
  }
  assertFixes(expectedFixes, actualFixes, ctx)
}

private fun assertFixes(expectedFixes: ActionGroupMock?, actualFixes: ActionGroup?, ctx: DataContext) {
  if (expectedFixes == null) {
    CPPTestCase.assertNull(actualFixes)
    return
  }
  CPPTestCase.assertNotNull(actualFixes)

  // The wrapper group sets no text, so a top-level mock is expected to carry null text.
  TestCase.assertEquals(expectedFixes.textWithMnemonic, actualFixes!!.templateText)

  val expandedExpected = expectedFixes.actions
  val expandedActual = actualFixes.getChildren(null)
  TestCase.assertEquals(expandedExpected.size, expandedActual.size)

  // Children are matched by position after the size check; nested groups are compared recursively.
  expandedExpected.zip(expandedActual).forEach { (expected, actual) ->
    if (expected is ActionGroupMock) {
      CPPTestCase.assertTrue(actual is ActionGroup)
      assertFixes(expected, actual as ActionGroup, ctx)
    }
    else {
      TestCase.assertTrue(actual !is ActionGroup)
      // Leaf actions are updated first so text set only in update is available.
      val actionEvent = AnActionEvent.createFromDataContext("unknown", null, ctx)
      runBlockingCancellable {
        readAction {
          actual.update(actionEvent)
        }
      }

      @Suppress("DialogTitleCapitalization")
      val templateText = actual.templateText ?: actionEvent.presentation.text
      CPPTestCase.assertEquals(expected.textWithMnemonic, templateText)
    }
  }
}
