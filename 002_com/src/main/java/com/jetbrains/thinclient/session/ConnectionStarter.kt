package com.jetbrains.thinclient.session

import com.jetbrains.rd.platform.codeWithMe.o.o.B.o
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.URI

/** Resolves the session endpoint that a connection's settings name. */
object ConnectionStarter {
  fun resolveEndpoints(lifetime: Lifetime, settings: ConnectionSettings, scope: SettingsScope): o =
    o(settings.uri, scope.sessionOf(settings.uri))
}

/** Where connection settings are read: the session a URI names is its path. */
object SettingsScope {
  fun sessionOf(uri: URI): String = uri.path.orEmpty().trim('/')
}

/** The client's environment as the host's handshake receives it. */
class ClientEnvironment(private val properties: Map<String, String>) {
  fun o(): Map<String, String> = properties

  companion object {
    fun current(): ClientEnvironment =
      ClientEnvironment(mapOf("os" to System.getProperty("os.name"), "java" to System.getProperty("java.version")))
  }
}

/** Lets a connection go on once its handle reports it connected. */
object ConnectionContinuation : (Boolean) -> Boolean {
  override fun invoke(connected: Boolean): Boolean = connected
}
