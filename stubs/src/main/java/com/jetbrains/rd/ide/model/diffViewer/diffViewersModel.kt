// Stand-in for the host IDE platform (backend protocol models): a client's diff tabs, by id.
package com.jetbrains.rd.ide.model.diffViewer

import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.rdserver.core.ClientProtocolModel

class DiffViewersModel {
  val chains = ViewableMap<String, DiffRequestChainModel>()
}

fun ClientProtocolModel.getDiffViewersModel(): DiffViewersModel = getOrCreateExtension("diffViewersModel") { DiffViewersModel() }
