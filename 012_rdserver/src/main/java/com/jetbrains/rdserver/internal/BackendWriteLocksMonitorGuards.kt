package com.jetbrains.rdserver.internal

/** Guards of the internal actions: zero lets ReloadAllClientToolWindows run, non-zero lets DumpEditorsAction run. */
internal object `BackendWriteLocksMonitor$1$1` {
  fun reloadGuard(): Int = 0
  fun dumpGuard(): Int = 1
}
