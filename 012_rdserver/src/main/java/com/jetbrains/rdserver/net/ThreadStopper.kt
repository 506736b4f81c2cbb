package com.jetbrains.rdserver.net

/** Stops the accept thread when the listener's lifetime ends. */
internal class ThreadStopper(private val thread: Thread) : () -> Unit {
  override fun invoke() {
    thread.interrupt()
    thread.join(1000)
  }
}
