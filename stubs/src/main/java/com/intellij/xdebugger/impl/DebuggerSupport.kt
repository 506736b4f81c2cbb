// Stand-in for the host IDE platform (debugger): the debuggers' support; none is installed here.
package com.intellij.xdebugger.impl

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.xdebugger.impl.evaluate.quick.common.ValueHintType
import org.jetbrains.concurrency.Promise
import java.awt.Point

abstract class DebuggerSupport {
  abstract val quickEvaluateHandler: QuickEvaluateHandler

  abstract class QuickEvaluateHandler {
    abstract fun isEnabled(project: Project, event: AnActionEvent): Boolean
    abstract fun createValueHintAsync(project: Project, editor: Editor, point: Point, type: ValueHintType): ValueHint
  }

  class ExpressionInfo(val textRange: TextRange)

  class ValueHint(val infoPromise: Promise<ExpressionInfo?>?)

  companion object {
    private val supports = java.util.concurrent.CopyOnWriteArrayList<DebuggerSupport>()

    /**
     * Always empty in this stub, since nothing adds to it; the platform returns the registered
     * debugger supports.
     */
    @JvmStatic
    fun getDebuggerSupports(): List<DebuggerSupport> = supports
  }
}
