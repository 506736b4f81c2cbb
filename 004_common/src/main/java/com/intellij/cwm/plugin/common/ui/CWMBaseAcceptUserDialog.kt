package com.intellij.cwm.plugin.common.ui

import com.intellij.openapi.ui.DialogWrapper
import com.jetbrains.codeWithMe.model.ConnectionToken
import java.util.concurrent.CompletableFuture

/** The dialog asking the host user to admit a guest; [result] completes with the answer when it closes. */
open class CWMBaseAcceptUserDialog(val userName: String) : DialogWrapper() {
  val result = CompletableFuture<Boolean>()
  var fingerprint: String? = null
    private set
  var token: ConnectionToken? = null
    private set

  fun setFingerprintString(fingerprint: String) {
    this.fingerprint = fingerprint
  }

  fun setToken(permissions: Any?, token: ConnectionToken?) {
    this.token = token
  }

  override fun close(exitCode: Int) {
    super.close(exitCode)
    result.complete(exitCode == OK_EXIT_CODE)
  }
}
