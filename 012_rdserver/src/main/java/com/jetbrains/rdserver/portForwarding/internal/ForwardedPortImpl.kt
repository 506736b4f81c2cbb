/*
 * Holds a forwarded port's number, labels, configuration and presentation, built only through
 * create; only the valid field can be reassigned after that.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation

/** A port that a manager forwards; it stops being valid once removed. */
internal class ForwardedPortImpl private constructor(
  override val portNumber: Int,
  override val labels: Set<String>,
  override val configuration: PortConfiguration,
  val presentation: PortPresentation,
) : ForwardedPort {
  /**
   * Volatile so a flag cleared on one thread is seen by readers on others.
   */
  @Volatile
  var valid: Boolean = true

  companion object {
    fun create(portNumber: Int, labels: Set<String>, configuration: PortConfiguration, presentation: PortPresentation): ForwardedPortImpl =
      ForwardedPortImpl(portNumber, labels, configuration, presentation)
  }
}
