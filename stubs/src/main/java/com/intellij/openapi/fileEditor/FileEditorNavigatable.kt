// Stand-in for the host IDE platform: a place in a file that an editor can go to.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.vfs.VirtualFile

interface FileEditorNavigatable {
  val file: VirtualFile
  fun navigate(requestFocus: Boolean) {}
}
