// Stand-in for the host IDE platform: a service looked up from a coroutine.
package com.intellij.openapi.components

suspend inline fun <reified T : Any> ComponentManager.serviceAsync(): T = service<T>()
