// Stand-in for the host IDE platform (rd protocol library): a project's lifetime; it ends when the project is disposed.
package com.jetbrains.rd.platform.util

import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.WeakHashMap

private val lifetimes = WeakHashMap<Project, LifetimeDefinition>()

val Project.lifetime: Lifetime
  get() = synchronized(lifetimes) { lifetimes.getOrPut(this) { LifetimeDefinition() } }

/** Ends a project's lifetime, as closing the project does. */
fun Project.terminateLifetime() {
  synchronized(lifetimes) { lifetimes.remove(this) }?.terminate()
}
