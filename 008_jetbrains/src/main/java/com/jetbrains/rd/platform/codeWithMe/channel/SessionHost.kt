package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.transport.channel.frame.Frame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.job
import kotlin.coroutines.coroutineContext

/** A session over a frame channel: the frames received and to send, and when the peer was last heard. */
class SessionHost(val name: String, val idleTimeoutMillis: Long) {
  val connected = MutableStateFlow(false)
  val incoming = Channel<Frame>(Channel.UNLIMITED)
  val outgoing = Channel<Frame>(Channel.UNLIMITED)

  @Volatile
  private var lastHeard = System.currentTimeMillis()

  /** Starts the session in [scope]: the frames of [frameChannel] come in, and a silent peer ends it. */
  fun start(scope: CoroutineScope, frameChannel: FrameChannel) = ConnectionLauncher(this, frameChannel).start(scope)

  fun onFrame(frame: Frame): Boolean {
    lastHeard = System.currentTimeMillis()
    return incoming.trySend(frame).isSuccess
  }

  /** Returns once nothing has been heard for [delayMillis]. */
  suspend fun awaitTimeout(delayMillis: Long) {
    while (true) {
      val silent = System.currentTimeMillis() - lastHeard
      if (silent >= delayMillis) return
      delay(delayMillis - silent)
    }
  }
}

/** Moves the frames of [frameChannel] into the session until the channel ends or the session closes. */
internal suspend fun receiveFrames(sessionHost: SessionHost, frameChannel: FrameChannel) {
  while (true) {
    val frame = frameChannel.awaitFrame() ?: break
    if (!sessionHost.onFrame(frame)) break
  }
}

/** Marks the session connected, then ends it once the peer has been silent for the idle timeout. */
internal suspend fun monitorSession(sessionHost: SessionHost) {
  sessionHost.connected.value = true
  TimeoutWaiter(sessionHost, sessionHost.idleTimeoutMillis).run()
  ChannelCloser(sessionHost)(coroutineContext.job)
}
