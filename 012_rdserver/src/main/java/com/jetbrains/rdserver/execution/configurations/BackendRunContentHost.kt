package com.jetbrains.rdserver.execution.configurations

import com.jetbrains.codeWithMe.model.SessionPortForwarding
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap

/** The backend side of a client's run tool window: its forwarded ports by console id. */
internal class BackendRunContentHost {
  val portForwardingSessions = ViewableMap<Int, SessionPortForwarding>()
  val boundToModel = Property(false)

  fun bindWithModel() {
    boundToModel.set(true)
  }
}
