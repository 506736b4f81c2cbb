/*
 * Shuts down the running application without restarting it, wrapping the blocking exit call in
 * blockingContext.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.blockingContext

internal class ExitApplicationLambda {
  suspend operator fun invoke() {
    blockingContext {
      // The arguments mean: not forced, exit already confirmed, no restart.
      ApplicationManager.getApplication()
        .exit(false, true, false)
    }
  }
}
