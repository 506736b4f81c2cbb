// Stand-in for the host IDE platform: the documentation computed for a target.
package com.intellij.platform.backend.documentation

import com.intellij.platform.backend.documentation.impl.DocumentationData

interface DocumentationResult {
  companion object {
    @JvmStatic
    fun documentation(html: String): DocumentationResult = DocumentationData(html)
  }
}
