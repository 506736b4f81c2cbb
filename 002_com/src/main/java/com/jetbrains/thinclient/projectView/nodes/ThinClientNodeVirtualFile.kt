package com.jetbrains.thinclient.projectView.nodes

import com.intellij.openapi.vfs.VirtualFile

/** Stands for the file of a project-view node on the client; only its name is known here. */
class ThinClientNodeVirtualFile(private val fileName: String) : VirtualFile() {
  override fun getName(): String = fileName
  override fun getPath(): String = fileName
}
