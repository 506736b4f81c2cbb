package com.jetbrains.rdserver.lux.util

import java.awt.Component
import javax.swing.JComponent

/** Client property that marks a component (and what it holds) as sent to the client as a picture, not as controls. */
const val DIRECT_TRANSFER_PROPERTY: String = "lux.directTransfer"

/** Whether this component or one of its parents is sent to the client by direct transfer. */
fun Component.isUnderDirectTransfer(): Boolean =
  generateSequence(this) { it.parent }.any { (it as? JComponent)?.getClientProperty(DIRECT_TRANSFER_PROPERTY) == true }
