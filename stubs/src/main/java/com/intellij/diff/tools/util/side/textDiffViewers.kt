// Stand-in for the host IDE platform (diff): the one-sided and two-sided text diff viewers.
package com.intellij.diff.tools.util.side

import com.intellij.diff.util.Side
import com.intellij.openapi.editor.Editor

interface DiffViewer

class OnesideTextDiffViewer(val editor: Editor) : DiffViewer

class TwosideTextDiffViewer(val editors: List<Editor>, var currentSide: Side) : DiffViewer {
  val currentEditor: Editor get() = editors[currentSide.index]
}
