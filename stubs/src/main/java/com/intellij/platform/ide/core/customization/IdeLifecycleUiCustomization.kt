// Stand-in for the host IDE platform: UI choices around the IDE's start and exit.
package com.intellij.platform.ide.core.customization

open class IdeLifecycleUiCustomization {
  open val canShowExitConfirmation: Boolean get() = true
}
