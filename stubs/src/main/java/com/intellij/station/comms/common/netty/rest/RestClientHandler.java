// Stand-in for the host IDE platform: a REST client handler.
package com.intellij.station.comms.common.netty.rest;

public class RestClientHandler {
}
