package com.jetbrains.rdserver.execution.configurations

import kotlinx.coroutines.CoroutineScope

// Coroutine body that binds the run content host to its model.
internal class BindWithModelAction(private val host: BackendRunContentHost) {
  suspend operator fun invoke(scope: CoroutineScope) {
      host.bindWithModel()
  }
}
