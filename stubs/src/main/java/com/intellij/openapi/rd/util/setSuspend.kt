// Stand-in for the host IDE platform: answers a protocol call with a suspending handler, in the caller's client.
package com.intellij.openapi.rd.util

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.runBlocking

fun <TReq, TRes> RdCall<TReq, TRes>.setSuspendPreserveClientId(handler: suspend (Lifetime, TReq) -> TRes) {
  set { request -> runBlocking { handler(Lifetime.Eternal, request) } }
}
