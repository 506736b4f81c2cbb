// The connection classes are internal to 008 (the host calls them from inside the module), so this file reaches them as the module would.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package example

import com.jetbrains.codeWithMe.certificates.CertificateChainValidator
import com.jetbrains.codeWithMe.model.ArtifactPath
import com.jetbrains.codeWithMe.model.SessionInfo
import com.jetbrains.codeWithMe.model.SessionKind
import kotlinx.serialization.json.Json
import com.intellij.ide.actions.RevealFileAction
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.platform.codeWithMe.channel.BuildFlags
import com.jetbrains.rd.platform.codeWithMe.channel.ConnectionHolder
import com.jetbrains.rd.platform.codeWithMe.channel.ConnectionLauncher
import com.jetbrains.rd.platform.codeWithMe.channel.FrameChannel
import com.jetbrains.rd.platform.codeWithMe.channel.FrameChannelPump
import com.jetbrains.rd.platform.codeWithMe.channel.FrameDispatcher
import com.jetbrains.rd.platform.codeWithMe.channel.FrameSession
import com.jetbrains.rd.platform.codeWithMe.channel.FrameSource
import com.jetbrains.rd.platform.codeWithMe.channel.HeartbeatLoop
import com.jetbrains.rd.platform.codeWithMe.channel.LifetimeTerminator
import com.jetbrains.rd.platform.codeWithMe.channel.ProtocolChannel
import com.jetbrains.rd.platform.codeWithMe.channel.SessionHost
import com.jetbrains.rd.platform.codeWithMe.config.options.timing.TimingOptions
import com.jetbrains.rd.platform.codeWithMe.connection.settings.ConnectionTimeouts
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.ConnectionConfigInternalWidgetModel
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.DirectPingDelayChangeHandler
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.DirectPingPresentation
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.IdleTimeoutPropertyInitializer
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.PingIntervalPropertyInitializer
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.UiPingDelayChangeHandler
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.UiPingPresentation
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.WireStatsUpdater
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigDurationEntry
import com.jetbrains.rd.platform.codeWithMe.heartbeat.ChannelEndpoint
import com.jetbrains.rd.platform.codeWithMe.heartbeat.HeartbeatTransport
import com.jetbrains.rd.platform.codeWithMe.heartbeat.SocketConnection
import com.jetbrains.rd.platform.codeWithMe.routing.EntityRouter
import com.jetbrains.rd.platform.codeWithMe.routing.RoutingMode
import com.jetbrains.rd.platform.codeWithMe.transport.ConnectionChecker
import com.jetbrains.rd.platform.codeWithMe.transport.DisconnectedState
import com.jetbrains.rd.platform.codeWithMe.transport.ProtocolHost
import com.jetbrains.rd.platform.codeWithMe.transport.channel.frame.Frame
import com.jetbrains.rd.platform.codeWithMe.ui.RegisteredWire
import com.jetbrains.rd.platform.codeWithMe.ui.WireStatsRegistryService
import com.jetbrains.rd.protocol.DelegatedRdWireable
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile

// args: <job> [...]; jobs: model <clientId> <clientName>, cert <certificate file>,
//   channels <idle millis> <text>..., heartbeat <text>, routing <parent id> <child id> <bytes>,
//   widget <idle timeout> <ping interval> <ping delay>, logs <host log folder> [<client log folder>]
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
        "channels" -> channels(args[1].toLong(), args.drop(2))
        "heartbeat" -> heartbeat(args[1])
        "routing" -> routing(args[1].toLong(), args[2].toLong(), args[3].toLong())
        "widget" -> widget(args[1], args[2], args[3])
        "logs" -> logs(args[1], args.getOrNull(2))
        "cache", "index", "merge", "turn", "transport", "jba", "reader" -> cacheJobs(args)
        else -> { println("jobs: model <clientId> <clientName> | cert <certificate file> | channels <idle millis> <text>... | " +
                        "heartbeat <text> | routing <parent id> <child id> <bytes> | widget <idle> <ping interval> <ping delay> | " +
                        "logs <host log folder> [<client log folder>]"); cacheJobs(args) }
    }
}

private fun Throwable.described(): String = "${javaClass.simpleName}" + (cause?.let { " caused by ${it.javaClass.simpleName}" } ?: "")

private fun <T> loopback(block: (SocketChannel, SocketChannel) -> T): T =
    ServerSocketChannel.open().bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 0)).use { server ->
        SocketChannel.open(server.localAddress).use { client -> server.accept().use { peer -> block(client, peer) } }
    }

private fun textFrame(text: String) = Frame(ByteBuffer.wrap(text.toByteArray()))

private fun Frame.text() = String(payload().duplicate().let { b -> ByteArray(b.remaining()).also { b.get(it) } })

private fun channels(idleMillis: Long, texts: List<String>) {
    loopback { client, _ ->
        try {
            FrameChannelPump(LifetimeDefinition(), "peer", client)
        } catch (e: Throwable) {
            println("FrameChannelPump over loopback: ${e.described()} (packed string table)")
        }
    }
    try {
        Class.forName("com.jetbrains.rd.platform.codeWithMe.channel.BufferedChannel")
    } catch (e: Throwable) {
        println("BufferedChannel: ${e.described()} (packed string table)")
    }
    val source = FrameSource()
    source.session = FrameSession { it.text().startsWith("reply") }
    val dispatch = FrameDispatcher(source) { println("dispatched: ${it.text()}") }
    texts.forEach { dispatch(textFrame(it)) }
    println("frames the session did not expect: ${source.session!!.unmatched.get()}")

    val host = SessionHost("peer", idleTimeoutMillis = idleMillis)
    val frames = Channel<Frame>(Channel.UNLIMITED)
    val frameChannel = object : FrameChannel {
        override fun onFrame(frame: Frame) { frames.trySend(frame) }
        override fun advise(lifetime: Lifetime, handler: (Frame) -> Unit) {}
        override fun adviseError(lifetime: Lifetime, handler: (Throwable) -> Unit) {}
        override fun close() { frames.close() }
        override suspend fun awaitFrame(): Frame? = frames.receiveCatching().getOrNull()
    }
    runBlocking {
        ConnectionLauncher(host, frameChannel).start(this)
        texts.forEach { frameChannel.onFrame(textFrame(it)) }
        repeat(texts.size) { println("session received: ${host.incoming.receive().text()}") }
        val started = System.currentTimeMillis()
        host.incoming.receiveCatching()
        println("silent peer: session closed after ${System.currentTimeMillis() - started} ms, connected=${host.connected.value}")
        frameChannel.close()
        val beats = mutableListOf<String>()
        val holder = ConnectionHolder("peer", { beats += it.kind }, warnAfterMillis = 0)
        TimingOptions.heartbeatInterval().millis = 10
        val loop = launch { val scope = this; with(HeartbeatLoop(holder)) { scope.run() } }
        delay(35)
        loop.cancel()
        println("heartbeats sent in 35 ms: ${beats.size}")
        val flags = BuildFlags(LifetimeDefinition(), holder)
        LifetimeTerminator(flags)(DisconnectedState)
        println("lifetime alive after the connection dropped: ${flags.lifetime.isAlive}")
    }
}

private fun heartbeat(text: String) {
    loopback { client, peer ->
        val lifetime = LifetimeDefinition()
        try {
            SocketConnection(lifetime, "peer", client)
        } catch (e: Throwable) {
            println("SocketConnection over loopback: ${e.described()} (packed string table)")
        }
        val endpoint = object : ChannelEndpoint {
            override val name = "peer"
            override val connected = ConnectionChecker()
            override val byteChannel: ByteChannel = client
        }
        try {
            HeartbeatTransport(lifetime, "peer", endpoint)
        } catch (e: Throwable) {
            println("HeartbeatTransport: ${e.described()} (packed string table)")
        }
        val channel = ProtocolChannel("peer", client)
        val bytes = text.toByteArray()
        peer.write(ByteBuffer.wrap(bytes))
        val buffer = ByteBuffer.allocate(bytes.size)
        while (buffer.hasRemaining()) channel.read(buffer)
        println("traffic the heartbeat would see: ${channel.session.totalBytes.get()} bytes")
        lifetime.terminate()
    }
}

private fun routing(parentId: Long, childId: Long, bytes: Long) {
    val lifetime = LifetimeDefinition()
    val host = ProtocolHost()
    val parent = RdBindableBase(parentId)
    val child = RdBindableBase(childId, parent)
    host.entities[RdId(parentId)] = parent
    host.entities[RdId(childId)] = DelegatedRdWireable(child)
    val router = EntityRouter(lifetime, host)
    router.mode = RoutingMode.PerEntity
    router.register(lifetime, DelegatedRdWireable(child))
    val counter = router.getOrCreateCounter(parentId)
    router.recordIncoming(childId, bytes)
    counter.flush()
    println("entity ${router.getLocation(childId)}: $bytes bytes routed to the counter of $parentId, which now has ${counter.incoming.get()}")
    lifetime.terminate()
    try {
        Class.forName("com.jetbrains.rd.platform.codeWithMe.routing.ConnectionLoopContinuationKt")
    } catch (e: Throwable) {
        println("connection loop: ${e.described()} (packed string table)")
    }
}

private fun widget(idle: String, pingInterval: String, pingDelay: String) {
    val model = ConnectionConfigInternalWidgetModel(LifetimeDefinition())
    val idleProperty = IdleTimeoutPropertyInitializer(model)()
    val pingProperty = PingIntervalPropertyInitializer(model)()
    println("before: idle timeout ${ConnectionTimeouts.current.idleTimeout}, ping interval ${ConnectionTimeouts.current.pingInterval}")
    idleProperty.set(ConnectionConfigDurationEntry(idle))
    pingProperty.set(ConnectionConfigDurationEntry(pingInterval))
    println("after:  idle timeout ${ConnectionTimeouts.current.idleTimeout}, ping interval ${ConnectionTimeouts.current.pingInterval}")
    DirectPingDelayChangeHandler(model)(ConnectionConfigDurationEntry(pingDelay))
    UiPingDelayChangeHandler(model)(ConnectionConfigDurationEntry(pingDelay))
    val millis = model.directPingDelay.value?.inWholeMilliseconds?.toInt() ?: -1
    println("direct ping ${DirectPingPresentation(model)(millis)}, UI ping ${UiPingPresentation(model)(millis)}")
    WireStatsRegistryService.getInstance().registeredWires += RegisteredWire("guest", 2048, 512)
    runBlocking { WireStatsUpdater(model)(this) }
    println("wires: ${model.transportSpeedStateProperty.value}")
}

private fun logs(hostLogs: String, clientLogs: String?) {
    System.setProperty("idea.log.path", hostLogs)
    clientLogs?.let { System.setProperty("idea.client.log.path", it) }
    ActionManager.getInstance().getAction("CollectZippedLogsWithRemote")
        .actionPerformed(AnActionEvent.createFromDataContext("example", null, DataContext { null }))
    val zip = RevealFileAction.SHOWN.poll(10, TimeUnit.SECONDS)
    if (zip == null) {
        println("no zip was made")
        return
    }
    println("zip: $zip")
    ZipFile(zip).use { file -> file.entries().toList().forEach { println("  ${it.name}") } }
}
