// Stand-in for the host IDE platform (generated protocol model): a file's id in the protocol, and a file type's model.
package com.jetbrains.rd.ide.model

data class RdFileId(val id: Int)

data class RdFileTypeModel(val name: String)
