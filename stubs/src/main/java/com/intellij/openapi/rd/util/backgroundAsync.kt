// Stand-in for the host IDE platform: background work under a scope or lifetime, with a result (no progress UI here).
package com.intellij.openapi.rd.util

import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun <T> CoroutineScope.startChildBackgroundAsync(block: suspend CoroutineScope.() -> T): Deferred<T> =
  async(Dispatchers.Default, block = block)

fun CoroutineScope.launchChildBackground(block: suspend CoroutineScope.() -> Unit): Job =
  launch(Dispatchers.Default, block = block)

fun <T> Lifetime.startWithBackgroundProgressAsync(project: Project, title: String, cancellable: Boolean,
                                                  block: suspend CoroutineScope.() -> T): Deferred<T> =
  coroutineScope.async(Dispatchers.Default, block = block)
