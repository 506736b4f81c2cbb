// Stand-in for the host IDE platform (backend protocol models): the solution and its C/C++ project model.
package com.jetbrains.rider.model

import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.Property

class Solution {
  val isLoaded = Property(false)
  private val extensions = HashMap<String, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getOrCreateExtension(name: String, create: () -> T): T =
    synchronized(extensions) { extensions.getOrPut(name, create) as T }
}

val Protocol.solution: Solution get() = getOrCreateExtension("solution") { Solution() }

enum class FileKind { InProjectParsed, InProjectDummy, InProjectNotParsed, OutOfProjectParsed, OutOfProjectDummy, OutOfProjectNotParsed }

class CppProjectModel {
  val loaded = Property(false)
  /** Path to file kind; the backend sets the handler. */
  val getFileKind = RdCall<String, FileKind>()
}

val Solution.cppProjectModel: CppProjectModel get() = getOrCreateExtension("cppProjectModel") { CppProjectModel() }
