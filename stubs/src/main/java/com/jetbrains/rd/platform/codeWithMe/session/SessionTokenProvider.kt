// Stand-in for the host IDE platform: gives the token a connecting client's session must show, if any.
package com.jetbrains.rd.platform.codeWithMe.session

fun interface SessionTokenProvider {
  fun getToken(): String?
}
