/*
 * Supplies a single shared Netty connector whose REST traffic goes through an IdeRestClientHandler
 * keyed by the host application's IDE id.
 */
package com.intellij.station.core.connection

import com.intellij.station.comms.common.netty.client.NettyConnectorProvider
import com.intellij.station.comms.common.netty.rest.IdeRestClientHandler
import com.intellij.station.comms.common.netty.rest.RestClientHandler
import com.intellij.station.core.IdeServicesHostApplication

object IdeConnectorProvider: NettyConnectorProvider() {
    override fun getRestHandler(): RestClientHandler {
        // A new handler is built on every call, so it uses whatever ideId holds at that moment.
        return IdeRestClientHandler(IdeServicesHostApplication.ideId)
    }

}
