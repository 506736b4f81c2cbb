package com.intellij.ide.remoteui;

import com.intellij.ide.remote.RemoteHandler;
import com.intellij.ide.remote.data.ChannelProxy;
import com.intellij.ide.remote.data.IdeInfo;
import com.intellij.ide.remote.data.SessionProxy;
import com.intellij.protocol.model.IdeaTicket;

/** What a guest connects through: a session handler with its IDE, or a channel handler with its ticket. */
final class ProxyTarget {
  final RemoteHandler handler;
  final IdeInfo ideInfo;
  final IdeaTicket ticket;

  ProxyTarget(SessionProxy handler, IdeInfo ideInfo) {
    this.handler = handler;
    this.ideInfo = ideInfo;
    this.ticket = null;
  }

  ProxyTarget(ChannelProxy handler, IdeaTicket ticket) {
    this.handler = handler;
    this.ideInfo = null;
    this.ticket = ticket;
  }
}
