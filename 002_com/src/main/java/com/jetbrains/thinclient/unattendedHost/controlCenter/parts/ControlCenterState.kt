package com.jetbrains.thinclient.unattendedHost.controlCenter.parts

/** Whether the control-centre popup is detached from its label; a detached popup stays open when the label moves. */
@Volatile
private var detached = false

fun isDetached(): Boolean = detached

fun setDetached(value: Boolean) {
  detached = value
}

/** Debug mode of the control centre (system property `thinclient.controlCenter.debug`): shows the latency row. */
fun getDebugProperty(): Boolean = System.getProperty("thinclient.controlCenter.debug").toBoolean()
