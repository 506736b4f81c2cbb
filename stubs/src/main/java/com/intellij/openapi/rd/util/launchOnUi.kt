// Stand-in for the host IDE platform: starts a coroutine for the UI under a lifetime (runs at once, in the caller's thread).
package com.intellij.openapi.rd.util

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun Lifetime.launchOnUi(block: suspend CoroutineScope.() -> Unit): Job =
  coroutineScope.launch(Dispatchers.Unconfined, block = block)
