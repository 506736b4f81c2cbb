// Stand-in for the host IDE platform (rd protocol library): named loggers writing to the host's Logger.
package com.jetbrains.rd.util

import com.intellij.openapi.diagnostic.Logger

enum class LogLevel { Trace, Debug, Info, Warn, Error, Fatal }

class RdLogger(private val category: String) {
  fun log(level: LogLevel, message: Any?, throwable: Throwable?) {
    val logger = Logger.getInstance(category)
    when (level) {
      LogLevel.Trace, LogLevel.Debug -> logger.debug(message.toString(), throwable)
      LogLevel.Info -> logger.info(message.toString(), throwable)
      LogLevel.Warn -> logger.warn(message.toString(), throwable)
      LogLevel.Error, LogLevel.Fatal -> logger.error(message.toString(), throwable)
    }
  }
}

fun getLogger(category: String): RdLogger = RdLogger(category)
