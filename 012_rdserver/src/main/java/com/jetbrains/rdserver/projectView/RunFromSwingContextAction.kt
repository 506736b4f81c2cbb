package com.jetbrains.rdserver.projectView

import kotlinx.coroutines.CoroutineScope

// Wraps a suspending action into a coroutine body so it can be launched from the Swing context.
internal fun RunFromSwingContextAction(action: suspend () -> Unit): suspend CoroutineScope.() -> Unit = {
  action()
}
