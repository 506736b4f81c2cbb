// Stand-in for the host IDE platform: joining worker threads and coroutines that end with a lifetime.
package com.jetbrains.rd.platform.codeWithMe.util

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration

object ThreadUtil {
  /** Interrupts the thread and waits up to a second for it to end. */
  fun gracefullyJoinThread(thread: Thread) {
    thread.interrupt()
    thread.join(1000)
  }
}

/**
 * Starts [block]; when the lifetime terminates, [softCancel] runs first (so the block can end by itself),
 * then the block is awaited up to [timeout] and cancelled if it is still running.
 */
fun Lifetime.launchAndJoinOnTerminationWithSoftCancellation(
  name: String,
  timeout: Duration,
  softCancel: () -> Unit,
  context: CoroutineContext,
  block: suspend CoroutineScope.() -> Unit,
): Job {
  val job = CoroutineScope(SupervisorJob() + context + CoroutineName(name)).launch(block = block)
  onTermination {
    softCancel()
    runBlocking { withTimeoutOrNull(timeout) { job.join() } } ?: job.cancel()
  }
  return job
}
