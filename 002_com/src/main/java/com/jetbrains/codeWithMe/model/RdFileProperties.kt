package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.ide.model.RdFileTypeModel

/** What the host says about a file the client shows. */
data class RdFileProperties(
  val name: String,
  val path: String,
  val isWritable: Boolean = false,
  val isValid: Boolean = true,
  val length: Long = 0,
  val content: ByteArray? = null,
  val fileType: RdFileTypeModel? = null,
  val isSplitForbidden: Boolean? = null,
)
