// Stand-in for the host IDE platform (backend core): the protocol model, as a function.
@file:JvmName("ProtocolModelFunctions")
package com.jetbrains.rdserver.core

import com.intellij.openapi.client.ClientProjectSession

fun ClientProjectSession.getProtocolModel(): ClientProtocolModel = protocolModel
