/*
 * Suspends a coroutine until a Netty future completes, then returns its result or throws its
 * failure cause.
 */
package com.intellij.station.comms.common.netty.util

import io.netty.util.concurrent.Future
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend inline fun <T> Future<T>.awaitSuspend(): T {
	return suspendCancellableCoroutine { cont ->
		addListener {
			if(it.isSuccess) {
				// The future is already complete here, so get() does not block.
				cont.resume(get())
			} else {
				cont.resumeWithException(it.cause())
			}
		}
	}
}
