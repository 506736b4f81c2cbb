package com.jetbrains.thinclient.gatewayLink

/** An event from the launcher: connect to a link, or disconnect. */
sealed interface LinkEvent
