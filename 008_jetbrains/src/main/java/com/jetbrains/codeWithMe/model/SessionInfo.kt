/*
 * Describes one session as an immutable value that kotlinx.serialization can encode and decode;
 * only clientId, clientName, kind, host and target lack defaults.
 */
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

/**
 * Properties that have defaults may be missing from decoded input and then take those defaults.
 */
@Serializable
data class SessionInfo(
  val clientId: String,
  val clientName: String,
  val kind: SessionKind,
  val alias: String? = null,
  val description: String? = null,
  val host: ArtifactPath,
  val target: ArtifactPath,
  val readOnly: Boolean = false,
  val relays: List<ArtifactPath>? = null,
  val fallback: ArtifactPath? = null,
  val mode: SessionMode? = null,
  val permissions: Set<Capability>? = null,
  val enabled: Boolean? = null,
  val tag: String? = null,
  val properties: Map<String, String>? = null,
  val location: String? = null,
  val autoJoin: Boolean? = null,
)
