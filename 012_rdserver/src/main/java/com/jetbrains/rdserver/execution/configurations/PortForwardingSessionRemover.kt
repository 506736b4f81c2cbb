/*
 * Removes one console's entry from a shared port-forwarding sessions map whenever this function
 * object is invoked.
 */
package com.jetbrains.rdserver.execution.configurations

import com.jetbrains.codeWithMe.model.SessionPortForwarding
import com.jetbrains.rd.util.reactive.IMutableViewableMap

internal class PortForwardingSessionRemover(
  private val sessionsMap: IMutableViewableMap<Int, SessionPortForwarding>,
  private val consoleId: Int) : (Unit) -> Unit {
  /**
   * The Unit argument is ignored, so the consoleId fixed at construction alone selects the entry
   * to remove.
   */
  override fun invoke(p1: Unit) {
    sessionsMap.remove(consoleId)
  }
}
