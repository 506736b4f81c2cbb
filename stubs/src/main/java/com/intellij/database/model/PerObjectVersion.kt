// Stand-in for the host IDE platform: model versions per object kind.
package com.intellij.database.model

interface PerObjectVersion {
  fun get(kind: ObjectKind): Int

  /** Version 1 for every kind. */
  object DEFAULT : PerObjectVersion {
    override fun get(kind: ObjectKind): Int = 1
  }
}
