// Stand-in for the host IDE platform: computes a target's documentation on the calling thread.
package com.intellij.platform.backend.documentation.impl

import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationTarget

fun computeDocumentationBlocking(targetPointer: Pointer<out DocumentationTarget>): DocumentationData? =
  targetPointer.dereference()?.computeDocumentation() as? DocumentationData
