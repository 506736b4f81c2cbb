/*
 * Binds a fixed index into a no-argument callback that passes it to the manager's handleIndex when
 * invoked.
 */
package com.jetbrains.thinclient.exitmapping

internal class IndexedAction(
    private val manager: ConnectionManager,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        manager.handleIndex(index)
    }
}
