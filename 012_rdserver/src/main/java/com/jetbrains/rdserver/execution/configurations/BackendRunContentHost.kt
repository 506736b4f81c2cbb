package com.jetbrains.rdserver.execution.configurations

import com.jetbrains.codeWithMe.model.SessionPortForwarding
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The backend side of a client's run tool window: its forwarded ports and its consoles by console id. */
class BackendRunContentHost(private val lifetime: Lifetime = Lifetime.Eternal) {
  val portForwardingSessions = ViewableMap<Int, SessionPortForwarding>()
  /** Each console's signal that it closed. */
  val consoles = ViewableMap<Int, Signal<Unit>>()
  val boundToModel = Property(false)

  /** Binds the host with its model in [scope]. */
  fun start(scope: CoroutineScope): Job = scope.launch(block = BindWithModelAction(this)::invoke)

  /** From now on, a console that closes takes its forwarded port away. */
  fun bindWithModel() {
    consoles.view(lifetime) { consoleLifetime, id, closed -> closed.advise(consoleLifetime, PortForwardingSessionRemover(portForwardingSessions, id)) }
    boundToModel.set(true)
  }
}
