// Stand-in for the host IDE platform (rd protocol library): logging with a lazily built message.
package com.jetbrains.rd.util

fun RdLogger.info(message: () -> Any?) = log(LogLevel.Info, message(), null)
