// Stand-in for the host IDE platform: the client id string carried by the current thread.
package com.intellij.concurrency.client

object ClientIdPropagation {
  private val current = ThreadLocal<String?>()

  @JvmStatic
  var currentClientIdString: String?
    @JvmName("currentClientIdStringProperty") get() = current.get()
    @JvmName("currentClientIdStringProperty") set(value) = current.set(value)

  @JvmStatic
  fun getCurrentClientIdString(): String? = current.get()

  @JvmStatic
  fun setCurrentClientIdString(value: String?) = current.set(value)
}
