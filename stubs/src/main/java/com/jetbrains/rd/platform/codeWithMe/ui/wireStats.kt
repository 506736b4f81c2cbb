// Stand-in for the host IDE platform: the registered protocol wires and their traffic in text.
package com.jetbrains.rd.platform.codeWithMe.ui

import java.util.concurrent.CopyOnWriteArrayList

class RegisteredWire(val name: String, val bytesIn: Long, val bytesOut: Long)

class WireStatsRegistryService {
  val registeredWires = CopyOnWriteArrayList<RegisteredWire>()

  companion object {
    private val instance = WireStatsRegistryService()

    fun getInstance(): WireStatsRegistryService = instance
  }
}

object WireStatsPresentationUtil {
  fun getWireStatsPresentableText(wires: Collection<RegisteredWire>): String =
    if (wires.isEmpty()) "no wires" else "${wires.size} wires, in ${wires.sumOf { it.bytesIn }} B, out ${wires.sumOf { it.bytesOut }} B"
}
