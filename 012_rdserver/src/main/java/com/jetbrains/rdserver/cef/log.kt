/*
 * Gives this package's internal code one logger under a fixed category.
 */
package com.jetbrains.rdserver.cef

import com.intellij.openapi.diagnostic.Logger

internal val LOG: Logger = Logger.getInstance("#com.jetbrains.rdserver.cef")
