// Stand-in for the host IDE platform (rd editor support): debug text of protocol ids.
package com.jetbrains.rd.ide.editor

import com.jetbrains.rd.ide.model.TextControlId

fun TextControlId.toDebugString(): String = "$documentId:$controlId"
