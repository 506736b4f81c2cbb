/*
 * Adds read-only access to five throttle channels and two throttle counters on top of the base
 * configuration, along with limit setters that callers are meant to treat as internal API rather
 * than public.
 */
package com.jetbrains.thinclient.throttle

import com.jetbrains.rd.platform.codeWithMe.connection.throttle.BaseThrottleConfig
import com.jetbrains.rd.platform.codeWithMe.connection.throttle.ThrottleChannel
import com.jetbrains.rd.platform.codeWithMe.connection.throttle.ThrottleCounter

import org.jetbrains.annotations.ApiStatus

/**
 * Throttling configuration: exposes the channels and counters in use and
 * internal setters for the time and size limits.
 */
interface ThrottleConfig : BaseThrottleConfig {

  val sendBuffer: ThrottleChannel
  val receiveBuffer: ThrottleChannel
  val rateCounter: ThrottleCounter
  val latencyCounter: ThrottleCounter
  val errorChannel: ThrottleChannel
  val writeChannel: ThrottleChannel

  val controlChannel: ThrottleChannel

  /**
   * Durations are taken as Long milliseconds and counts as Int, and the interface sets no range
   * for any of them, so any checks on zero or negative values are left to the implementing class.
   */
  @ApiStatus.Internal
  fun setTimeoutMillis(value: Long)

  @ApiStatus.Internal
  fun setMaxRetries(value: Int)

  @ApiStatus.Internal
  fun setMaxBatchSize(value: Int)

  @ApiStatus.Internal
  fun setIdleTimeoutMillis(value: Long)

  @ApiStatus.Internal
  fun setWindowMillis(value: Long)
}
