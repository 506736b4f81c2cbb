package com.jetbrains.thinclient.unattendedHost.controlCenter

import com.intellij.openapi.ui.popup.JBPopup
import com.jetbrains.thinclient.unattendedHost.controlCenter.parts.isDetached
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent

// Closes the popup when the watched component moves or is resized, unless the popup is detached.
class UnattendedHostMenuLabelResizeListener(private val popup: JBPopup) : ComponentAdapter() {
    override fun componentResized(e: ComponentEvent?) {
        if (!isDetached()) {
            popup.cancel()
        }
    }

    override fun componentMoved(e: ComponentEvent?) {
        if (!isDetached()) {
            popup.cancel()
        }
    }
}
