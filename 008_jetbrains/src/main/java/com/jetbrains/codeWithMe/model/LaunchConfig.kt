/*
 * Launch settings for a client: name, version, platform, artifacts and features, plus optional
 * URLs, runtime settings, hash and label. clientId and jreId are deprecated at error level, so
 * Kotlin code that reads them won't compile, yet they stay required constructor and serialized
 * fields.
 */
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

/**
 * When decoding, fields with defaults may be missing, but fields without defaults must be present,
 * including the nullable buildNumber and jreId.
 */
@Serializable
data class LaunchConfig(
  val name: String,
  val version: String,
  val clientUrl: BuildGuard? = null,
  val jreUrl: BuildGuard? = null,
  val platform: String,
  @Deprecated(
      level = DeprecationLevel.ERROR,
      message = "Do not use, only compatibleClientUrl defines a unique ID for client"
  )
  val clientId: String,
  val buildNumber: String?,
  @Deprecated(
      level = DeprecationLevel.ERROR,
      message = "Do not use, only compatibleJreUrl defines a unique ID for jre"
  )
  val jreId: String?,
  val jreInfo: JreInfo? = null,
  val artifacts: List<BuildGuard>,
  val launcher: BuildGuard? = null,
  val runtimeSettings: SessionMode? = null,
  val features: Set<Capability>,
  val hash: String? = null,
  val label: String? = null,
  val fallbackUrl: BuildGuard? = null
)
