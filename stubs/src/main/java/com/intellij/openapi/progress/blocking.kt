// Stand-in for the host IDE platform: runs blocking code from a coroutine, at once.
package com.intellij.openapi.progress

suspend fun <T> blockingContext(action: () -> T): T = action()
