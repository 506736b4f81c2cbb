// Stand-in for the host IDE platform: runs a block on the event thread (at once when already there).
package com.intellij.openapi.application

import javax.swing.SwingUtilities

fun runInEdt(runnable: () -> Unit) {
  if (SwingUtilities.isEventDispatchThread()) runnable() else SwingUtilities.invokeLater(runnable)
}
