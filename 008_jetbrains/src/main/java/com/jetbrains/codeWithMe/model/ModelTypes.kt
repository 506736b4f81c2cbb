/*
 * Serializable data types of the session model, with hand-written serializers for URIs and
 * arbitrary values, which are written as strings. JSON elements pass through ValueSerializer as
 * JSON. The LaunchConfig and SerializableModel serializers are exposed as top-level values.
 */
package com.jetbrains.codeWithMe.model

import java.net.URI
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement

@Serializable
enum class SessionKind { Direct, Relay }

@Serializable
enum class SessionMode { Full, ReadOnly }

@Serializable
data class Capability(val name: String)

@Serializable
data class ArtifactPath(val url: String)

@Serializable
data class Artifact(val name: String, val url: String)

/**
 * hash may be absent from the input and is then null.
 */
@Serializable
data class BuildGuard(val url: String, val hash: String? = null)

@Serializable
data class JreInfo(val version: String)

@Serializable
data class Auth(val token: String)

@Serializable
data class SerializableModel(val type: String, val data: String)

/** Writes a URI as its string form. */
object UriSerializer : KSerializer<URI> {
  /**
   * Declared as a primitive string, so formats write a bare string rather than an object.
   */
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("URI", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: URI) = encoder.encodeString(value.toString())
  /**
   * The URI constructor throws URISyntaxException on malformed text.
   */
  override fun deserialize(decoder: Decoder): URI = URI(decoder.decodeString())
}

val LaunchConfigSerializer: KSerializer<LaunchConfig> = LaunchConfig.serializer()

val SerializableModelSerializer: KSerializer<SerializableModel> = SerializableModel.serializer()

/** Serialises any value as a JSON element; other values as their string form. */
class ValueSerializer : KSerializer<Any?> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Value", PrimitiveKind.STRING)
  // A JsonElement goes through its own serializer. Everything else becomes its toString text, so a
  // null value is written as the string "null" and 42 as "42".
  override fun serialize(encoder: Encoder, value: Any?) =
    if (value is JsonElement) encoder.encodeSerializableValue(JsonElement.serializer(), value)
    else encoder.encodeString(value.toString())
  // Decoding yields only the raw string, so the original type of a written value is not restored.
  override fun deserialize(decoder: Decoder): Any? = decoder.decodeString()
}
