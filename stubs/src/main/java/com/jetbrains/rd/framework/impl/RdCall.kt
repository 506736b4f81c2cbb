// Stand-in for the host IDE platform (rd protocol library): a call to the other side; the
// handler that the other side set answers it.
package com.jetbrains.rd.framework.impl

class RdCall<TReq, TRes> {
  private var handler: ((TReq) -> TRes)? = null

  fun set(handler: (TReq) -> TRes) {
    this.handler = handler
  }

  fun sync(request: TReq): TRes = (handler ?: error("no handler for the call")).invoke(request)
}
