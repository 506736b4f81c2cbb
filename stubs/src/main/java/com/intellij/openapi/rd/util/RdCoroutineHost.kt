// Stand-in for the host IDE platform: the rd coroutine host; init only marks it started.
package com.intellij.openapi.rd.util

object RdCoroutineHost {
  @Volatile
  var initialized: Boolean = false
    private set

  fun init() {
    initialized = true
  }
}
