/*
 * Keeps a TURN allocation and its channel bindings refreshed by waking every refreshDelay
 * milliseconds while the given lifetime is alive. run marks the client's keep-alive flag, then
 * loops over keepAliveOnce, logging each pass's errors without stopping. Interruption,
 * cancellation or any other escaping error ends the loop with a log entry.
 */
package com.jetbrains.rd.platform.codeWithMe.network.turn

import com.jetbrains.rd.platform.codeWithMe.network.turn.TurnClient.Companion.logger
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import kotlinx.coroutines.delay
import org.ice4j.Transport
import org.ice4j.TransportAddress
import java.util.concurrent.CancellationException

internal class KeepAliveLoop(
  private val turnClient: TurnClient,
  private val lifetime: Lifetime,
  private val refreshDelay: Long,
) {
  suspend fun run() {
    turnClient.isKeepAliveThreadRunning.set(true)
    logger.info(hr2530992903)

    try {
      while (lifetime.isAlive) {
        // The wait comes before each pass, so the first refresh runs one refreshDelay after start;
        // a cancellation thrown here skips the inner handlers and ends the loop.
        delay(refreshDelay)

        // Errors of a single pass are logged and the loop goes on
        try {
          keepAliveOnce()
        }
        catch (e: TurnError) {
          logger.error(hr7616653851 + e.message, e)
        }
        catch (e: Throwable) {
          logger.error(hr3334473466 + e.message, e)
        }
      }
      logger.info(hr8224890829)
    }
    catch (e: InterruptedException) {
      logger.info(hr3287473324)
    }
    catch (e: CancellationException) {
      logger.info(hr5417349704)
    }
    catch (e: Throwable) {
      logger.error(hr3257047885 + e.message, e)
    }
  }

  private suspend fun keepAliveOnce() {
    if (logger.isDebugEnabled) logger.debug(hr9264539580)

    val activeAllocation = turnClient.getActiveAllocationOrNull()
    if (logger.isDebugEnabled) logger.debug(hr8463155275 + activeAllocation?.relayedAddress)

    // With no allocation, or one whose lifetime has ended, the pass stops before any refresh or
    // channel work.
    if (activeAllocation == null) {
      logger.info(hr7542231286)
      return
    }

    if (activeAllocation.lifetime.isNotAlive) {
      logger.info(hr6128038005)
      return
    }

    if (activeAllocation.isRefreshRequired) {
      turnClient.refreshAllocation()
    }

    if (logger.isDebugEnabled) logger.debug(hr944736396)

    // Each peer whose permission needs a refresh is bound again on its same channel number, with
    // its address taken as UDP.
    for (permission in turnClient.socket.getPeersByChannel().values) {
      if (permission.isRefreshRequired) {
        val address = TransportAddress(permission.peerAddress, Transport.UDP)
        turnClient.channelBind(permission.channelNumber, address)
      }
    }
  }
}
