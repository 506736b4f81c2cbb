// Stand-in for the host IDE platform: a port the remote-development server listens on.
package com.jetbrains.rdserver.network

interface Port {
  val number: Int
}

data class FixedPort(override val number: Int) : Port
