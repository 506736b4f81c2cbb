/*
 * Provides one shared top-level logger, obtained under the BufferedChannel class.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

import com.intellij.openapi.diagnostic.Logger

val logger: Logger = Logger.getInstance(BufferedChannel::class.java)
