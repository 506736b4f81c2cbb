// Stand-in for the host IDE platform: control messages of a transport channel (attach request and reply).
package com.jetbrains.rd.platform.codeWithMe.session.channel.messages

data class AttachChannel(val channelId: Int)

data class ConnectedChannel(val channelId: Int, val isConnected: Boolean)

object ChannelFactory {
  fun create(channelId: Int): AttachChannel = AttachChannel(channelId)
}
