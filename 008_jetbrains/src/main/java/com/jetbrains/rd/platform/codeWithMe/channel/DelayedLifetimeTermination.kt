/*
 * Waits out the configured termination delay, then terminates the held lifetime definition, ending
 * whatever is bound to that lifetime.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.settings.connection.ConnectionTimeouts
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.delay

internal class DelayedLifetimeTermination(private val lifetimeDefinition: LifetimeDefinition) {
  suspend operator fun invoke() {
    delay(ConnectionTimeouts.instance.timeouts().terminationDelay())
    // If the coroutine is cancelled during the delay, delay throws first and this line never runs.
    lifetimeDefinition.terminate()
  }

}
