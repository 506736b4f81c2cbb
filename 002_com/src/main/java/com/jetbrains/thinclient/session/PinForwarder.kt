/*
 * Forwards PIN bytes by handing a send task, built with the PIN provider, to a launcher in the
 * held coroutine scope.
 */
package com.jetbrains.thinclient.session

import kotlinx.coroutines.CoroutineScope

class PinForwarder internal constructor(
    private val pinProvider: PinProvider,
    private val scope: CoroutineScope
) : ClientConfig {
    override fun forwardPin(pin: ByteArray) {
        CoroutineLauncher.launch(scope, PinSendTask(pinProvider, pin))
    }
}
