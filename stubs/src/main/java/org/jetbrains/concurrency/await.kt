// Stand-in for the host IDE platform: waits for a promise's result in a coroutine.
package org.jetbrains.concurrency

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun <T> Promise<T>.await(): T = suspendCancellableCoroutine { continuation ->
  then { value -> continuation.resume(value) }
}
