// Stand-in for the host IDE platform: a project's lifetime and background coroutines under a lifetime.
package com.intellij.openapi.rd.util

import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.util.lifetime as rdLifetime
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The project's lifetime (the same one the rd platform helpers give). */
val Project.lifetime: Lifetime
  get() = this.rdLifetime

/** Starts a coroutine on a background thread; it is cancelled when the lifetime terminates. */
fun Lifetime.launchBackground(block: suspend CoroutineScope.() -> Unit): Job =
  coroutineScope.launch(Dispatchers.Default, block = block)
