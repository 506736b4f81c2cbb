/*
 * Runs one job chosen by the first argument against the remote-session library and prints what it
 * observes. The model job round-trips serializable types through kotlinx JSON. The channels job
 * pushes text frames through an in-memory FrameChannel into a FrameSource and a SessionHost, then
 * steps a ConnectionHolder through connection states. Other jobs read bytes over a loopback socket
 * pair, route incoming bytes to a parent entity's counter, edit connection timeouts through the
 * widget model, and collect logs into a zip. Small helpers turn text into frames and back, and
 * report loading a class by name.
 */
package example

import com.jetbrains.codeWithMe.certificates.CertificateChainValidator
import com.jetbrains.codeWithMe.model.Artifact
import com.jetbrains.codeWithMe.model.ArtifactPath
import com.jetbrains.codeWithMe.model.ClientConfig
import com.jetbrains.codeWithMe.model.ClientDescriptor
import com.jetbrains.codeWithMe.model.ClientInfo
import com.jetbrains.codeWithMe.model.LaunchConfigSerializers
import com.jetbrains.codeWithMe.model.SerializableModel
import com.jetbrains.codeWithMe.model.SerializableModelSerializers
import com.jetbrains.codeWithMe.model.SessionInfo
import com.jetbrains.codeWithMe.model.SessionKind
import com.jetbrains.codeWithMe.model.ValueSerializerProvider
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import com.intellij.ide.actions.RevealFileAction
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.platform.codeWithMe.channel.ConnectionHolder
import com.jetbrains.rd.platform.codeWithMe.channel.FrameChannel
import com.jetbrains.rd.platform.codeWithMe.channel.FrameSession
import com.jetbrains.rd.platform.codeWithMe.channel.FrameSource
import com.jetbrains.rd.platform.codeWithMe.channel.ProtocolChannel
import com.jetbrains.rd.platform.codeWithMe.channel.SessionHost
import com.jetbrains.rd.platform.codeWithMe.config.options.timing.TimingOptions
import com.jetbrains.rd.platform.codeWithMe.connection.settings.ConnectionTimeouts
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.ConnectionConfigInternalWidgetModel
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigDurationEntry
import com.jetbrains.rd.platform.codeWithMe.routing.RoutingMode
import com.jetbrains.rd.platform.codeWithMe.transport.ConnectedState
import com.jetbrains.rd.platform.codeWithMe.transport.DisconnectedState
import com.jetbrains.rd.platform.codeWithMe.transport.FailedConnectionState
import com.jetbrains.rd.platform.codeWithMe.transport.ProtocolHost
import com.jetbrains.rd.platform.codeWithMe.transport.channel.frame.Frame
import com.jetbrains.rd.platform.codeWithMe.ui.RegisteredWire
import com.jetbrains.rd.platform.codeWithMe.ui.WireStatsRegistryService
import com.jetbrains.rd.protocol.DelegatedRdWireable
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.threading.coroutines.nextValue
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.nio.ByteBuffer
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipFile
import com.jetbrains.rd.platform.codeWithMe.settings.connection.ConnectionTimeouts as TerminationTimeouts

// args: <job> [...]; jobs: model <clientId> <clientName>, cert <certificate file>,
//   channels <idle millis> <states> <text>... (states: Connected|Disconnected|Failed, comma-separated), heartbeat <text>, routing <parent id> <child id> <bytes>,
//   widget <idle timeout> <ping interval> <ping delay>, logs <host log folder> [<client log folder>]
fun main(args: Array<String>) {
    // A missing first argument falls to the else branch, which prints the usage and still hands
    // args to cacheJobs. The named jobs read their later arguments by plain indexing, so a missing
    // one throws ArrayIndexOutOfBoundsException.
    when (args.getOrNull(0)) {
        "model" -> model(args[1], args[2])
        "cert" -> try {
            // The validator gets an empty list and an empty byte array. buildPath gets the
            // certificate file's raw bytes and no further certificates. Only the subject principal
            // of the resulting path's certificate is printed.
            println(CertificateChainValidator(emptyList(), ByteArray(0), false)
                .buildPath(java.io.File(args[1]).readBytes(), emptyList(), false).certificate.subjectX500Principal)
        } catch (e: Throwable) {
            // Any Throwable, including one from reading the file, is printed instead of rethrown,
            // so the job still ends normally.
            println("buildPath failed: $e")
        }
        "channels" -> channels(args[1].toLong(), args[2].split(','), args.drop(3))
        "heartbeat" -> heartbeat(args[1])
        "routing" -> routing(args[1].toLong(), args[2].toLong(), args[3].toLong())
        "widget" -> widget(args[1], args[2], args[3])
        "logs" -> logs(args[1], args.getOrNull(2))
        "cache", "index", "merge", "turn", "transport", "jba", "reader" -> cacheJobs(args)
        else -> { println("jobs: model <clientId> <clientName> | cert <certificate file> | channels <idle millis> <states> <text>... | " +
                        "heartbeat <text> | routing <parent id> <child id> <bytes> | widget <idle> <ping interval> <ping delay> | " +
                        "logs <host log folder> [<client log folder>]"); cacheJobs(args) }
    }
}

/**
 * Keeps only simple class names, e.g. "ExceptionInInitializerError caused by
 * IllegalStateException". Messages and causes beyond the first level are dropped.
 */
private fun Throwable.described(): String = "${javaClass.simpleName}" + (cause?.let { " caused by ${it.javaClass.simpleName}" } ?: "")

/**
 * Binding to port 0 takes a free ephemeral loopback port. The client connects and the server
 * accepts, so block gets both ends of one TCP connection. The nested use calls close the peer, the
 * client and the server in that order, whether block returns or throws.
 */
private fun <T> loopback(block: (SocketChannel, SocketChannel) -> T): T =
    ServerSocketChannel.open().bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 0)).use { server ->
        SocketChannel.open(server.localAddress).use { client -> server.accept().use { peer -> block(client, peer) } }
    }

/**
 * Class.forName runs the class's static initializer, so a failure there is reported here. Every
 * Throwable is caught, so one failing class does not stop the job. The failure line names only the
 * segment after the last dot.
 */
internal fun loadByName(name: String) = try {
    Class.forName("com.jetbrains.rd.platform.codeWithMe.$name")
    println("$name: loaded")
} catch (e: Throwable) {
    println("${name.substringAfterLast('.')}: ${e.described()} (packed string table)")
}

/**
 * toByteArray encodes as UTF-8, and wrap shares the array without copying it.
 */
private fun textFrame(text: String) = Frame(ByteBuffer.wrap(text.toByteArray()))

/**
 * Reads from a duplicate of the payload so the payload's own position does not move. The same
 * frame can then be read again, for example by both the dispatcher and the session.
 */
private fun Frame.text() = String(payload().duplicate().let { b -> ByteArray(b.remaining()).also { b.get(it) } })

/**
 * Uses the default Json instance. The encoded text and the decoded value are printed side by side,
 * so a field that is lost or renamed in the round trip shows as a difference.
 */
private fun <T> roundTrip(label: String, serializer: KSerializer<T>, value: T) {
    val text = Json.encodeToString(serializer, value)
    println("$label: $text -> ${Json.decodeFromString(serializer, text)}")
}

/**
 * LaunchConfig and ClientDescriptor are first decoded from literal JSON. Their round trip
 * therefore also checks that their serializers accept that shape.
 */
private fun model(clientId: String, clientName: String) {
    roundTrip("SessionInfo", SessionInfo.serializer(),
        SessionInfo(clientId, clientName, SessionKind.Direct, host = ArtifactPath("host"), target = ArtifactPath("target")))
    roundTrip("ClientConfig", ClientConfig.serializer(), ClientConfig(clientName, primaryUri = URI("tcp://host:5990"),
        secondaryUri = URI("tcp://relay:5990"), capabilities = emptySet(), entries = listOf(Artifact(clientId, "client.zip"))))
    roundTrip("LaunchConfig", LaunchConfigSerializers.serializer(), Json.decodeFromString(LaunchConfigSerializers.serializer(),
        """{"name":"$clientName","version":"1","platform":"linux","clientId":"$clientId","buildNumber":null,"jreId":null,"artifacts":[],"features":[]}"""))
    roundTrip("ClientDescriptor", ClientDescriptor.serializer(), Json.decodeFromString(ClientDescriptor.serializer(),
        """{"version":"1","compatibleClientUrl":"client.zip","id":"$clientId","compatibleJreUrl":null,"jreId":null,"platforms":[]}"""))
    roundTrip("SerializableModel", SerializableModelSerializers.serializer(), SerializableModel(clientId, clientName))
    roundTrip("value", ValueSerializerProvider(), clientName)
    // This is the only construction guarded here; a failure prints just the exception class names.
    try {
        println(ClientInfo(clientName))
    } catch (e: Throwable) {
        println("ClientInfo: ${e.described()} (packed string table)")
    }
}

/** The host's in-memory transport: frames handed to it go to its advisers and to whoever awaits them. */
private class LocalFrameChannel : FrameChannel {
    /**
     * With unlimited capacity, trySend never fails for lack of room. It fails only after close,
     * and then the frame is dropped without notice.
     */
    private val frames = Channel<Frame>(Channel.UNLIMITED)
    /**
     * Advisers are called synchronously inside onFrame, before the frame is queued for awaitFrame.
     */
    private val signal = Signal<Frame>()
    override fun onFrame(frame: Frame) { signal.fire(frame); frames.trySend(frame) }
    override fun advise(lifetime: Lifetime, handler: (Frame) -> Unit) = signal.advise(lifetime, handler)
    /**
     * Error handlers are accepted but never called.
     */
    override fun adviseError(lifetime: Lifetime, handler: (Throwable) -> Unit) {}
    override fun close() { frames.close() }
    /**
     * After close, frames still buffered are delivered first, then null is returned instead of an
     * exception, so a reader loop can stop on null.
     */
    override suspend fun awaitFrame(): Frame? = frames.receiveCatching().getOrNull()
}

private fun channels(idleMillis: Long, states: List<String>, texts: List<String>) {
    // nothing in the part makes a pump or a buffered channel: the host loads their classes by name
    loadByName("channel.FrameChannelPump")
    loadByName("channel.BufferedChannel")
    // Bounds the FrameSource's listening; it is terminated once the session part is over.
    val lifetime = LifetimeDefinition()
    val frameChannel = LocalFrameChannel()
    val source = FrameSource()
    // Frames whose text starts with "reply" satisfy the session's predicate. The unmatched counter
    // is read after all texts are sent.
    source.session = FrameSession { it.text().startsWith("reply") }
    source.listen(lifetime, frameChannel) { println("dispatched: ${it.text()}") }
    // idleMillis is the silence the session is measured against below. Once every sent text has
    // been received, the next receive waits for the session to close.
    val host = SessionHost("peer", idleTimeoutMillis = idleMillis)
    runBlocking {
        // Started with the runBlocking scope and the in-memory channel before any frame is pushed.
        host.start(this, frameChannel)
        texts.forEach { frameChannel.onFrame(textFrame(it)) }
        println("frames the session did not expect: ${source.session!!.unmatched.get()}")
        // Expects exactly one incoming item per text, in order. If fewer arrive and incoming
        // closes, receive throws ClosedReceiveChannelException.
        repeat(texts.size) { println("session received: ${host.incoming.receive().text()}") }
        val started = System.currentTimeMillis()
        // receiveCatching returns a closed result instead of throwing, so the elapsed time shows
        // how long the silent peer was kept. If another item arrives first, it returns at once.
        host.incoming.receiveCatching()
        println("silent peer: session closed after ${System.currentTimeMillis() - started} ms, connected=${host.connected.value}")
        // Closing makes awaitFrame return null for any remaining reader.
        frameChannel.close()
    }
    lifetime.terminate()

    // Counts the calls to the callback passed to ConnectionHolder.
    val beats = AtomicInteger()
    val holder = ConnectionHolder("peer", { beats.incrementAndGet() }, warnAfterMillis = 1000)
    // These timing settings are process-wide and are set before start. Each 50 ms sleep below
    // spans about five 10 ms heartbeat intervals and more than the 20 ms termination delay.
    TimingOptions.heartbeatInterval().millis = 10
    TerminationTimeouts.instance.timeouts().terminationDelayMillis = 20
    val connection = LifetimeDefinition()
    // The holder is tied to this lifetime; the printed isAlive shows whether a state change ended
    // it.
    holder.start(connection)
    for (state in states) {
        // Any string other than Connected or Disconnected, including a misspelled one, becomes a
        // FailedConnectionState whose IOException message is that string.
        holder.connected.set(when (state) {
            "Connected" -> ConnectedState
            "Disconnected" -> DisconnectedState
            else -> FailedConnectionState(IOException(state))
        })
        // Gives the holder time to react before the counters are read.
        Thread.sleep(50)
        println("$state: heartbeats so far ${beats.get()}, connection lifetime alive: ${connection.isAlive}")
    }
    connection.terminate()
}

private fun heartbeat(text: String) {
    loopback { client, peer ->
        // nothing in the part makes a socket connection or a heartbeat transport: the host loads their classes by name
        loadByName("heartbeat.SocketConnection")
        loadByName("heartbeat.HeartbeatTransport")
        // The channel wraps the client end. The peer writes the text and the loop reads it back
        // through the channel.
        val channel = ProtocolChannel("peer", client)
        val bytes = text.toByteArray()
        peer.write(ByteBuffer.wrap(bytes))
        val buffer = ByteBuffer.allocate(bytes.size)
        // A read can return fewer bytes than asked for, so the loop continues until the buffer is
        // full. For empty text the buffer has size 0 and no read happens.
        while (buffer.hasRemaining()) channel.read(buffer)
        // Printed for comparison with the text's byte length.
        println("traffic the heartbeat would see: ${channel.session.totalBytes.get()} bytes")
    }
}

private fun routing(parentId: Long, childId: Long, bytes: Long) {
    val lifetime = LifetimeDefinition()
    val host = ProtocolHost(lifetime)
    val parent = RdBindableBase(parentId)
    val child = RdBindableBase(childId, parent)
    // The parent is stored directly and the child wrapped in DelegatedRdWireable, both under their
    // own ids.
    host.entities[RdId(parentId)] = parent
    host.entities[RdId(childId)] = DelegatedRdWireable(child)
    val router = host.router
    // PerEntity mode is set before the child is registered and before any bytes are recorded.
    router.mode = RoutingMode.PerEntity
    router.register(lifetime, DelegatedRdWireable(child))
    // Created before recording, so the identity checks below compare against this instance.
    val counter = router.getOrCreateCounter(parentId)
    // Bytes are recorded against the child's id. The printed line then reads them from the
    // parent's counter after flush.
    router.recordIncoming(childId, bytes)
    counter.flush()
    println("entity ${router.getLocation(childId)}: $bytes bytes routed to the counter of $parentId, which now has ${counter.incoming.get()}")
    // Checks that getOrCreateCounter does not replace the counter and that findCounter returns the
    // same one.
    println("counter of $parentId kept: ${router.getOrCreateCounter(parentId) === counter}, found: ${router.findCounter(parentId) === counter}")
    lifetime.terminate()
    // the connection loop is private and nothing calls it: the host loads its file's class by name
    loadByName("routing.ConnectionLoopContinuationKt")
}

private fun widget(idle: String, pingInterval: String, pingDelay: String) {
    // Registers one wire so the transport speed state awaited below has something to become
    // non-empty with.
    WireStatsRegistryService.getInstance().registeredWires += RegisteredWire("guest", 2048, 512)
    val lifetime = LifetimeDefinition()
    val model = ConnectionConfigInternalWidgetModel(lifetime)
    // Printed before and after the property sets to show whether the widget writes through to
    // ConnectionTimeouts.current.
    println("before: idle timeout ${ConnectionTimeouts.current.idleTimeout}, ping interval ${ConnectionTimeouts.current.pingInterval}")
    model.idleTimeoutProperty.set(ConnectionConfigDurationEntry(idle))
    model.pingIntervalProperty.set(ConnectionConfigDurationEntry(pingInterval))
    println("after:  idle timeout ${ConnectionTimeouts.current.idleTimeout}, ping interval ${ConnectionTimeouts.current.pingInterval}")
    // Both ping delay entries get the same text, and the same millis goes to both presentations.
    model.directPingDelayEntered(ConnectionConfigDurationEntry(pingDelay))
    model.uiPingDelayEntered(ConnectionConfigDurationEntry(pingDelay))
    // -1 when directPingDelay holds no value.
    val millis = model.directPingDelay.value?.inWholeMilliseconds?.toInt() ?: -1
    println("direct ping ${model.directPingPresentation(millis)}, UI ping ${model.uiPingPresentation(millis)}")
    // Waits up to 2000 ms for a non-empty speed state. Otherwise withTimeout throws
    // TimeoutCancellationException and the job ends there.
    println("wires: ${runBlocking { withTimeout(2000) { model.transportSpeedStateProperty.nextValue { it.isNotEmpty() } } }}")
    lifetime.terminate()
}

private fun logs(hostLogs: String, clientLogs: String?) {
    // Set before the action runs so that it reads these folders. The client folder property is set
    // only when given.
    System.setProperty("idea.log.path", hostLogs)
    clientLogs?.let { System.setProperty("idea.client.log.path", it) }
    // The data context answers null for every key, so the action gets no project or file from it.
    ActionManager.getInstance().getAction("CollectZippedLogsWithRemote")
        .actionPerformed(AnActionEvent.createFromDataContext("example", null, DataContext { null }))
    // Waits up to 10 seconds for a path posted to RevealFileAction.SHOWN; poll returns null on
    // timeout.
    val zip = RevealFileAction.SHOWN.poll(10, TimeUnit.SECONDS)
    if (zip == null) {
        println("no zip was made")
        return
    }
    println("zip: $zip")
    // Lists entry names only; use closes the zip afterwards.
    ZipFile(zip).use { file -> file.entries().toList().forEach { println("  ${it.name}") } }
}
