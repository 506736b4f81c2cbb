/*
 * Hands out the channel package's shared logger through a single accessor function.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

import com.intellij.openapi.diagnostic.Logger

internal object LoggerHolder {
  fun logger(): Logger = com.jetbrains.rd.platform.codeWithMe.channel.logger
}
