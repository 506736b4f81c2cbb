// Stand-in for the host IDE platform: the error for a service that is not registered.
package com.intellij.openapi.components

fun serviceNotFoundError(componentManager: ComponentManager, serviceClass: Class<*>): Nothing =
  throw IllegalStateException("service ${serviceClass.name} is not registered in $componentManager")
