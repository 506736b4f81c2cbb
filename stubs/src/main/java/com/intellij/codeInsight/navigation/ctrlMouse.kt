// Stand-in for the host IDE platform (navigation): what a Ctrl+mouse hover over an element highlights and hints.
// There is no language support here, so no element is found.
package com.intellij.codeInsight.navigation

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

class CtrlMouseData(val ranges: List<TextRange>, val hintText: String?)

@Suppress("UNUSED_PARAMETER")
fun getCtrlMouseData(actionId: String, editor: Editor, file: PsiFile, offset: Int): CtrlMouseData? = null
