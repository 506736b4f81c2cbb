/*
 * A kotlinx-serializable client configuration value; both URIs are converted through
 * UriSerializer.
 */
package com.jetbrains.codeWithMe.model

import java.net.URI
import kotlinx.serialization.Serializable

/**
 * Fields without defaults must be present when decoding; nullable ones fall back to null.
 */
@Serializable
data class ClientConfig(
  val name: String,
  val label: String? = null,
  @Serializable(UriSerializer::class) val primaryUri: URI,
  @Serializable(UriSerializer::class) val secondaryUri: URI,
  val auth: Auth? = null,
  val capabilities: Set<Capability>,
  val description: String? = null,
  val entries: List<Artifact>,
  val port: Int? = null,
  val options: ArtifactPath? = null,
)
