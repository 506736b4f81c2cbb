// Stand-in for the host IDE platform: top-level invokeLater (runs the block through the application).
package com.intellij.openapi.application

fun invokeLater(block: () -> Unit) {
  ApplicationManager.getApplication().invokeLater { block() }
}
