// Stand-in for the host IDE platform (rd protocol library): a call to the other side; the
// handler that the other side set answers it.
package com.jetbrains.rd.framework.impl

class RdCall<TReq, TRes> {
  private var handler: ((TReq) -> TRes)? = null

  fun set(handler: (TReq) -> TRes) {
    this.handler = handler
  }

  fun sync(request: TReq): TRes = (handler ?: error("no handler for the call")).invoke(request)

  /** Asks the other side from a coroutine (answered at once here). */
  suspend fun startSuspending(request: TReq): TRes = sync(request)

  /** Asks the other side and waits for its answer under [lifetime] (the scheduler is not used here). */
  suspend fun startSuspending(lifetime: com.jetbrains.rd.util.lifetime.Lifetime, request: TReq, scheduler: Any? = null): TRes {
    if (!lifetime.isAlive) throw kotlinx.coroutines.CancellationException("lifetime ended")
    return sync(request)
  }
}
