// Stand-in for the host IDE platform (diff): a chain of diff requests a diff window steps through.
package com.intellij.diff.chains

import com.intellij.diff.requests.DiffRequest
import com.intellij.diff.requests.DiffRequestProducer

interface DiffRequestChain {
  val requests: List<DiffRequestProducer>
  var index: Int
}

class SimpleDiffRequestChain private constructor(override val requests: List<DiffRequestProducer>) : DiffRequestChain {
  constructor(request: DiffRequest) : this(listOf(DiffRequestProducer { request }))

  override var index: Int = 0

  companion object {
    @JvmStatic
    fun fromProducers(producers: List<DiffRequestProducer>): SimpleDiffRequestChain = SimpleDiffRequestChain(producers)
  }
}
