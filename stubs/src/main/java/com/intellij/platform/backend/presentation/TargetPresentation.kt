// Stand-in for the host IDE platform: how a target is shown (its name only).
package com.intellij.platform.backend.presentation

class TargetPresentation(val presentableText: String) {
  class Builder(private val text: String) {
    fun presentation(): TargetPresentation = TargetPresentation(text)
  }

  companion object {
    @JvmStatic
    fun builder(presentableText: String): Builder = Builder(presentableText)
  }
}
