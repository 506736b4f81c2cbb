// Stand-in for the host IDE platform: modality states; as a coroutine context element it adds nothing.
package com.intellij.openapi.application

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class ModalityState private constructor() {
  fun dominates(anotherState: ModalityState): Boolean = false

  companion object {
    private val ANY = ModalityState()

    @JvmStatic
    fun any(): ModalityState = ANY

    @JvmStatic
    fun current(): ModalityState = ANY

    @JvmStatic
    fun nonModal(): ModalityState = ANY
  }
}

fun ModalityState.asContextElement(): CoroutineContext = EmptyCoroutineContext
