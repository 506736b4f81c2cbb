// Stand-in for the host IDE platform: thread assertions.
package com.intellij.util.concurrency

import javax.swing.SwingUtilities

object ThreadingAssertions {
  @JvmStatic
  fun assertBackgroundThread() {
    check(!SwingUtilities.isEventDispatchThread()) { "Access from the event dispatch thread is not allowed" }
  }

  @JvmStatic
  fun assertEventDispatchThread() {
    check(SwingUtilities.isEventDispatchThread()) { "Access is allowed from the event dispatch thread only" }
  }
}
