// Stand-in for the host IDE platform (backend UI): text as rich text for a client.
package com.jetbrains.rdserver

import com.jetbrains.ide.model.uiautomation.BeRichTextModel
import java.awt.Color

fun String.toRichText(foreground: Color? = null): BeRichTextModel = BeRichTextModel(listOf(this to foreground))
