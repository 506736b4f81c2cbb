// Stand-in for the host IDE platform: an HTTP error answer of the server.
package com.intellij.remoteDev.downloader.exceptions

class ErrorHttpResponseException(val code: Int, message: String) : Exception(message) {
  fun getPresentableMessage(): String = "HTTP $code: $message"
}
