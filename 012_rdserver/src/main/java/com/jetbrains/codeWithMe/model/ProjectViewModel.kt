package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rdserver.core.ClientProtocolModel

/** The client's project window model: asks the client to focus its project window. */
class ProjectViewModel {
  val focusProjectWindow = Signal<Boolean>()
}

val ClientProtocolModel.projectViewModel: ProjectViewModel
  get() = getOrCreateExtension("projectViewModel") { ProjectViewModel() }
