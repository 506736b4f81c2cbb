// Stand-in for the host IDE platform: named conditions a connection is checked against.
package com.jetbrains.rd.platform.codeWithMe.core

class Condition(val name: String)

object Conditions {
  val warning = Condition("warning")
}
