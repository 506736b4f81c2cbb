// Stand-in for the host IDE platform (frontend remote UI): components the host streams to the client, by id.
package com.jetbrains.thinclient.lux

import java.util.concurrent.ConcurrentHashMap
import javax.swing.JComponent

class LuxComponent(val panel: JComponent)

class LuxClientService {
  val components: MutableMap<Int, LuxComponent> = ConcurrentHashMap()

  fun getComponentById(id: Int): LuxComponent? = components[id]

  companion object {
    private val instance = LuxClientService()

    fun getInstance(): LuxClientService = instance
  }
}
