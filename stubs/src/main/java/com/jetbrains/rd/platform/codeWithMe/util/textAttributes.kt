// Stand-in for the host IDE platform (remote-development runtime): text attributes from their protocol model.
package com.jetbrains.rd.platform.codeWithMe.util

import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.rd.ide.model.RdTextAttributesModel

fun RdTextAttributesModel.toInstance(): SimpleTextAttributes = SimpleTextAttributes(style, foreground?.let { java.awt.Color(it) })
