// Stand-in for the host IDE platform: lets distributed tests wait until the protocol events of all clients are delivered.
package com.intellij.remoteDev.tests

interface DistributedTestBridge {
  suspend fun syncProtocolEvents()
}
