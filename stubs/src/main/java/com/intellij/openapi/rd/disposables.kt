// Stand-in for the host IDE platform: a disposable that a lifetime disposes.
package com.intellij.openapi.rd

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.util.lifetime.Lifetime

fun Lifetime.createNestedDisposable(debugName: String = "lifetimeToDisposable"): Disposable {
  val d = Disposable { }
  onTermination { Disposer.dispose(d) }
  return d
}
