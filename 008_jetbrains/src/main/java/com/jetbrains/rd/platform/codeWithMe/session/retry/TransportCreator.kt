package com.jetbrains.rd.platform.codeWithMe.session.retry

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.codeWithMe.model.TransportType
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.future.await
import java.util.concurrent.CompletableFuture

/** Opens one kind of transport; `create` gives null when this creator has nothing to offer. */
interface TransportCreator {
  val name: String
  val transportType: TransportType

  suspend fun createTransport(lifetime: LifetimeDefinition): ProtocolModel

  suspend fun create(lifetime: LifetimeDefinition): ProtocolModel? = createTransport(lifetime)
}

/** Holds the transport creators and opens the first transport that one of them attaches. */
interface TransportCreatorHost {
  fun getCreators(): List<TransportCreator>
  fun addCreator(creator: TransportCreator)
  fun addCreators(creators: List<TransportCreator>)
  fun getCreatorsByTransport(transportType: TransportType): List<TransportCreator>
  suspend fun openTransport(lifetime: Lifetime): ProtocolModel
}

object TransportLog {
  val logger: Logger = Logger.getInstance(TransportManager::class.java)
}

internal val LOG: Logger get() = TransportLog.logger

/** The peer's answer to an attach request sent over the transport's channel. */
internal suspend fun awaitTransportChannel(transport: ProtocolModel): Any = transport.channel.incoming.receive()

internal suspend fun awaitCreatorTransport(opener: CompletableFuture<ProtocolModel>, openerName: String): ProtocolModel {
  LOG.debug(openerName)
  return opener.await()
}
