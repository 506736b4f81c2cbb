/*
 * Binds a fixed index into a no-argument callback that passes it to the consumer's consumeIndex
 * when invoked.
 */
package com.jetbrains.thinclient.exitmapping

internal class IndexedTask(
    private val consumer: ConsumerRunnable,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        consumer.consumeIndex(index)
    }
}
