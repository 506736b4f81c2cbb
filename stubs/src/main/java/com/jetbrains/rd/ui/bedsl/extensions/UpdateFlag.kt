// Stand-in for the host IDE platform (UI DSL): a flag set when an update is due.
package com.jetbrains.rd.ui.bedsl.extensions

class UpdateFlag {
  @Volatile
  var value: Boolean = false
    private set

  fun set(value: Boolean) {
    this.value = value
  }
}
