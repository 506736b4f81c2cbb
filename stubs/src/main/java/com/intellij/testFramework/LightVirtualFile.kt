// Stand-in for the host IDE platform: a file that lives only in memory.
package com.intellij.testFramework

import com.intellij.openapi.vfs.VirtualFile

open class LightVirtualFile(private val name: String, val content: CharSequence = "") : VirtualFile() {
  override fun getName(): String = name
  override fun getPath(): String = "/light/$name"
}
