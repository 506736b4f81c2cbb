// Stand-in for the host IDE platform (backend core): a text range as the protocol sends it.
package com.jetbrains.rdserver

import com.intellij.openapi.util.TextRange
import com.jetbrains.rd.ide.model.RdTextRange

fun TextRange.toRdTextRange(): RdTextRange = RdTextRange(startOffset, endOffset)
