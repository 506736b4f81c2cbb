/*
 * Checks that the session, client, launch, descriptor and model types come back equal after a JSON
 * round trip through their serializers. It also pins three failures on first use: ClientInfo and
 * PayloadReader cannot initialise, and the certificate validator's buildPath throws before it
 * checks any chain. Each test stands alone and shares no state.
 */
package com.jetbrains.codeWithMe

import com.jetbrains.codeWithMe.certificates.CertificateChainValidator
import com.jetbrains.codeWithMe.certificates.PayloadReader
import com.jetbrains.codeWithMe.model.*
import java.net.URI
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class CodeWithMeTest {
  @Test
  fun modelsRoundTripThroughTheirSerializers() {
    // Non-default host, target and permissions are set so that the round trip has to carry the
    // optional fields too.
    val session = SessionInfo("c1", "guest", SessionKind.Relay, host = ArtifactPath("h"), target = ArtifactPath("t"),
                              permissions = setOf(Capability("edit")))
    // Equality after encode then decode shows that the serializer writes every field it reads
    // back.
    assertEquals(session, Json.decodeFromString(SessionInfo.serializer(), Json.encodeToString(SessionInfo.serializer(), session)))
    // Two URIs and a non-empty entry list go through the URI and list serializers, not only plain
    // strings.
    val client = ClientConfig("n", primaryUri = URI("tcp://a:1"), secondaryUri = URI("tcp://b:2"),
                              capabilities = emptySet(), entries = listOf(Artifact("a", "u")))
    val text = Json.encodeToString(ClientConfig.serializer(), client)
    assertEquals(client, Json.decodeFromString(ClientConfig.serializer(), text))
    // The literal holds explicit nulls and empty arrays, so this shows that null fields and empty
    // collections decode without defaults filling them in.
    val launch = Json.decodeFromString(LaunchConfigSerializers.serializer(),
      """{"name":"n","version":"1","platform":"p","clientId":"c","buildNumber":null,"jreId":null,"artifacts":[],"features":[]}""")
    assertEquals("n", launch.name)
    assertEquals(launch, Json.decodeFromString(LaunchConfigSerializers.serializer(), Json.encodeToString(LaunchConfigSerializers.serializer(), launch)))
    // The descriptor is also decoded from a literal with a null URL and a null id before it is
    // round-tripped.
    val descriptor = Json.decodeFromString(ClientDescriptor.serializer(),
      """{"version":"1","compatibleClientUrl":"u","id":"i","compatibleJreUrl":null,"jreId":null,"platforms":[]}""")
    assertEquals(descriptor, Json.decodeFromString(ClientDescriptor.serializer(), Json.encodeToString(ClientDescriptor.serializer(), descriptor)))
    val model = SerializableModel("t", "d")
    assertEquals(model, Json.decodeFromString(SerializableModelSerializers.serializer(), Json.encodeToString(SerializableModelSerializers.serializer(), model)))
    // ValueSerializerProvider is used directly as a serializer of a bare string, so "v" has to
    // come back unchanged.
    assertEquals("v", Json.decodeFromString(ValueSerializerProvider(), Json.encodeToString(ValueSerializerProvider(), "v")))
  }

  // ClientInfo's companion unpacks an empty packed table: the class never loads.
  @Test
  fun clientInfoFailsToLoad() {
    assertThrows<ExceptionInInitializerError> { ClientInfo("guest") }
  }

  // The packed string table is not in the sources: the first lookup in buildPath fails, so no chain is checked.
  @Test
  fun buildPathStopsAtTheMissingStringTable() {
    // Empty key bytes and an empty list are enough, because buildPath fails before it reads its
    // inputs.
    val validator = CertificateChainValidator(emptyList(), ByteArray(0), false)
    assertThrows<ArrayIndexOutOfBoundsException> { validator.buildPath(ByteArray(0), emptyList(), false) }
  }

  // PayloadReader's static initializer unpacks an empty packed table and throws, so the class never loads.
  @Test
  fun payloadReaderFailsToLoad() {
    assertThrows<ExceptionInInitializerError> { PayloadReader.ofMatching("a", listOf("b")) }
  }
}
