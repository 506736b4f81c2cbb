/*
 * When invoked, logs a warning with the holder's name if the holder's checker reports that the
 * warning condition holds.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.core.Condition
import com.jetbrains.rd.platform.codeWithMe.core.Conditions

internal class ConnectionWarner(private val owner: ConnectionHolder) : () -> Unit {
  override fun invoke() {
    if (owner.checker.check(Conditions.warning as Condition)) {
      LoggerHolder.logger().warn(owner.name + "")
    }
  }
}
