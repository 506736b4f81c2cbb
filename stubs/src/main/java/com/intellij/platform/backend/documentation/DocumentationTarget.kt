// Stand-in for the host IDE platform: something documentation can be shown for.
package com.intellij.platform.backend.documentation

import com.intellij.model.Pointer

interface DocumentationTarget {
  fun createPointer(): Pointer<out DocumentationTarget>

  fun computeDocumentationHint(): String? = null

  fun computeDocumentation(): DocumentationResult? = null

  fun computePresentation(): com.intellij.platform.backend.presentation.TargetPresentation =
    com.intellij.platform.backend.presentation.TargetPresentation.builder(toString()).presentation()
}
