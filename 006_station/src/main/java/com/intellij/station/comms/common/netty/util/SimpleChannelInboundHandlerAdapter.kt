/*
 * Forwards each message Netty's channelRead0 delivers to the abstract messageReceived, so
 * subclasses implement only that method to handle typed inbound messages.
 */
package com.intellij.station.comms.common.netty.util

import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler

abstract class SimpleChannelInboundHandlerAdapter<T>() : SimpleChannelInboundHandler<T>() {
	override fun channelRead0(ctx: ChannelHandlerContext, msg: T) {
		messageReceived(ctx, msg)
	}
	
	protected abstract fun messageReceived(context: ChannelHandlerContext, message: T)
}
