// Stand-in for the host IDE platform: a popup.
package com.intellij.openapi.ui.popup

interface JBPopup {
  fun cancel()
}
