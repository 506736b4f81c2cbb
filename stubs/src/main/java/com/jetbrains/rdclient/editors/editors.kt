// Stand-in for the host IDE platform (frontend editors): the client's editors by their protocol id.
package com.jetbrains.rdclient.editors

import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.ide.model.TextControlId
import java.util.concurrent.ConcurrentHashMap

object FrontendEditors {
  val editors: MutableMap<TextControlId, Editor> = ConcurrentHashMap()
}

fun TextControlId.toEditor(): Editor = FrontendEditors.editors[this] ?: error("no editor $this")
