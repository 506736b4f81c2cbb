/*
 * Adapts starting a buffered channel's flush on a given thread into a no-argument function value.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

private class ThreadCallbackLambda(private val bufferedChannel: BufferedChannel<*>, private val thread: Thread) : () -> Unit {
  fun invokeOnThread() {
    bufferedChannel.startFlushThread(thread)
  }

  override fun invoke() {
    invokeOnThread()
  }

}
