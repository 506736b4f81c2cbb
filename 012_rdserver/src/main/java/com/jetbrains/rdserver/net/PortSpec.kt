package com.jetbrains.rdserver.net

/** The port to listen on: a fixed one (the first free one from it up) or an ephemeral one (0: any free port). */
sealed class PortSpec {
  abstract val port: Int
}

class FixedPort(override val port: Int) : PortSpec()

class EphemeralPort(override val port: Int = 0) : PortSpec()

/** The port a remote-development backend listens on unless told otherwise. */
val DefaultPort: PortSpec = FixedPort(5990)
