// Stand-in for the host IDE platform (remote-development connection layer): throttling types.
package com.jetbrains.rd.platform.codeWithMe.connection.throttle

interface BaseThrottleConfig

class ThrottleChannel(val name: String)

class ThrottleCounter(val name: String)
