package com.jetbrains.thinclient.session

/** Which kind of frontend runs: the full remote-development client or a pair-programming guest. */
class CoroutineState(private val jetBrainsClient: Boolean) {
  fun isJetBrainsClient(): Boolean = jetBrainsClient

  companion object {
    @Volatile
    var instance: CoroutineState = CoroutineState(System.getProperty("thinclient.guest") == null)
  }
}
