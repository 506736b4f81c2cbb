package com.jetbrains.thinclient.exitmapping

import com.jetbrains.rd.platform.codeWithMe.h.B.d

/** Keeps the message bundle that connection messages are taken from. */
class BundleProvider {
  @Volatile
  var bundle: d? = null
    private set

  fun prepare(bundle: d) {
    this.bundle = bundle
  }

  companion object {
    val instance: BundleProvider = BundleProvider()
  }
}
