// Stand-in for the host IDE platform (backend protocol models): the diff viewer models of a client's diff tab.
package com.jetbrains.rd.ide.model.diffViewer

import com.jetbrains.rd.util.reactive.OptProperty

abstract class DiffViewerModel

abstract class DiffViewerState

data class OneSideState(val caretOffset: Int) : DiffViewerState()

data class TwoSideState(val side: Int, val caretOffset: Int) : DiffViewerState()

class OneSideDiffViewerModel : DiffViewerModel() {
  val state = OptProperty<OneSideState>()
}

class TwoSideDiffViewerModel : DiffViewerModel() {
  val state = OptProperty<TwoSideState>()
}

/** A client's diff tab: the index of the request shown and its viewer. */
class DiffRequestChainModel {
  val index = OptProperty<Int>()
  val viewer = OptProperty<DiffViewerModel>()
}
