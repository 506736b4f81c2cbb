// Stand-in for the host IDE platform (protocol languages): a file type from its protocol model.
package com.jetbrains.rd.lang

import com.intellij.openapi.fileTypes.FileType
import com.jetbrains.rd.ide.model.RdFileTypeModel

fun RdFileTypeModel.fromModel(): FileType? = object : FileType {
  override fun getName(): String = name
}
