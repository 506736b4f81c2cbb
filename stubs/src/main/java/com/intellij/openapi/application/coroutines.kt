// Stand-in for the host IDE platform: a read action from a coroutine runs at once.
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable

suspend fun <T> readAction(action: () -> T): T = ApplicationManager.getApplication().runReadAction(Computable { action() })
