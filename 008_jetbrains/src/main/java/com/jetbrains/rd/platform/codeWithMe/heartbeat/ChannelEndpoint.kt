package com.jetbrains.rd.platform.codeWithMe.heartbeat

import com.jetbrains.rd.platform.codeWithMe.transport.ConnectionState
import com.jetbrains.rd.util.reactive.IPropertyView
import java.nio.channels.ByteChannel

/** One end of a transport: its byte channel and its connection state. */
interface ChannelEndpoint {
  val name: String
  val connected: IPropertyView<ConnectionState>
  val byteChannel: ByteChannel
}
