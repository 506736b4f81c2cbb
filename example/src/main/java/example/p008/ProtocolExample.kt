package example

import com.jetbrains.codeWithMe.certificates.CertificateChainValidator
import com.jetbrains.codeWithMe.model.ArtifactPath
import com.jetbrains.codeWithMe.model.SessionInfo
import com.jetbrains.codeWithMe.model.SessionKind
import kotlinx.serialization.json.Json

// args: <job> [...]; jobs: model <clientId> <clientName>, cert <certificate file>
fun main(args: Array<String>) {
    when (args.getOrNull(0)) {
        "model" -> {
            val info = SessionInfo(args[1], args[2], SessionKind.Direct, host = ArtifactPath("host"), target = ArtifactPath("target"))
            val text = Json.encodeToString(SessionInfo.serializer(), info)
            println(text)
            println(Json.decodeFromString(SessionInfo.serializer(), text))
        }
        "cert" -> try {
            println(CertificateChainValidator(emptyList(), ByteArray(0), false)
                .buildPath(java.io.File(args[1]).readBytes(), emptyList(), false).certificate.subjectX500Principal)
        } catch (e: Throwable) {
            println("buildPath failed: $e")
        }
        else -> println("jobs: model <clientId> <clientName> | cert <certificate file>")
    }
}
