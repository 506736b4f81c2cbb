package com.jetbrains.beandump;

/** A channel handler that {@link ChannelFactory} installs in its static state. */
class StreamHandler {
}
