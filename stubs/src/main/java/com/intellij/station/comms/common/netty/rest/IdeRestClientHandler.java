// Stand-in for the host IDE platform: a REST client handler that carries the IDE id.
package com.intellij.station.comms.common.netty.rest;

public class IdeRestClientHandler extends RestClientHandler {
  private final String ideId;

  public IdeRestClientHandler(String ideId) {
    this.ideId = ideId;
  }

  public String getIdeId() {
    return ideId;
  }
}
