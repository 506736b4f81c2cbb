package com.jetbrains.rd.platform.codeWithMe.channel

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Calls a suspending method that the sources keep private (its last parameter is the continuation). */
suspend fun callSuspending(method: Method, receiver: Any?, vararg args: Any?): Any? {
  method.isAccessible = true
  return suspendCoroutineUninterceptedOrReturn { cont ->
    try {
      method.invoke(receiver, *args, cont)
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }
}
