// Stand-in for the host IDE platform: the application service whose scope runs transport work.
package com.jetbrains.rd.platform.codeWithMe.services

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

@Service
class TransportService(val scope: CoroutineScope) {
  companion object {
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
  }
}
