package com.jetbrains.thinclient.connection

import com.intellij.remoteDev.connection.JetBrainsClientDownloadInfo
import com.jetbrains.codeWithMe.model.NetworkFeature
import com.jetbrains.codeWithMe.model.RelayServer
import com.jetbrains.codeWithMe.model.SessionInfo
import com.jetbrains.rd.platform.codeWithMe.network.CwmStunUtil

// What the guest connector reads from the lobby's session info: the host's build and the session's network
// features travel in its properties; its relays are the STUN/TURN servers.

val SessionInfo.hostVersion: String? get() = properties?.get("hostVersion")

val SessionInfo.hostBuildNumber: String get() = properties?.get("hostBuildNumber").orEmpty()

val SessionInfo.enabledFeatures: Set<NetworkFeature>
  get() = properties?.get("networkFeatures")?.split(',')?.mapNotNull { name -> NetworkFeature.entries.find { it.name == name.trim() } }?.toSet()
          ?: setOf(NetworkFeature.DirectTcp)

val SessionInfo.stunTurnServers: List<RelayServer>? get() = relays?.map { RelayServer(it.url, null, null) }

val SessionInfo.clientDownloadInfo: JetBrainsClientDownloadInfo? get() = null

/** The plain STUN servers among the lobby's relays. */
fun CwmStunUtil.filterSimpleStunServers(servers: List<RelayServer>) =
  CwmStunUtil.filterSimpleStunServers(servers.map { it.url })
