// Stand-in for the host IDE platform (diff): what a diff shows, and what makes one on request.
package com.intellij.diff.requests

open class DiffRequest(val title: String?)

fun interface DiffRequestProducer {
  fun process(): DiffRequest
}
