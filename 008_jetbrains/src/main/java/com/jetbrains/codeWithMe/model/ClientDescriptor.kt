package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

/**
 * Describes available client version.
 */
@Serializable
data class ClientDescriptor(
  val version: String,
  val compatibleClientUrl: String,
  /**
   * Do not use, only compatibleClientUrl defines a unique ID for client
   */
  @Suppress("DeprecatedCallableAddReplaceWith")
  @Deprecated(
    "Do not use, only compatibleClientUrl defines a unique ID for client",
    level = DeprecationLevel.ERROR
  )
  val id: String,
  val compatibleJreUrl: String?,
  /**
   * Do not use, only compatibleJreUrl defines a unique ID for jre
   */
  @Suppress("DeprecatedCallableAddReplaceWith")
  @Deprecated(
    "Do not use, only compatibleJreUrl defines a unique ID for jre",
    level = DeprecationLevel.ERROR
  )
  val jreId: String?,
  val platforms: Set<Capability>,
  val artifacts: List<Artifact>? = null,
  val jbrBuild: String? = null,
  val buildNumber: String? = null,
)
