// Stand-in for the host IDE platform: the base of a connector that supplies REST handlers.
package com.intellij.station.comms.common.netty.client;

import com.intellij.station.comms.common.netty.rest.RestClientHandler;

public abstract class NettyConnectorProvider {
  public abstract RestClientHandler getRestHandler();
}
