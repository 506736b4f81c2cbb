// Stand-in for the host IDE platform: the documentation computed for a target.
package com.intellij.platform.backend.documentation

import com.intellij.platform.backend.documentation.impl.DocumentationData

/** Documentation computed on demand by [supplier]. */
class AsyncDocumentation(val supplier: suspend () -> DocumentationResult?) : DocumentationResult

interface DocumentationResult {
  companion object {
    @JvmStatic
    fun documentation(html: String): DocumentationResult = DocumentationData(html)

    /** Documentation that the [supplier] computes later; null when there is none. */
    @JvmStatic
    fun asyncDocumentation(supplier: suspend () -> DocumentationResult?): DocumentationResult = AsyncDocumentation(supplier)
  }
}
