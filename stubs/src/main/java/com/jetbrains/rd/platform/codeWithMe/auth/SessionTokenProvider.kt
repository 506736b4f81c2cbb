// Stand-in for the host IDE platform: gives the token a connecting guest must show, if any.
package com.jetbrains.rd.platform.codeWithMe.auth

fun interface SessionTokenProvider {
  fun getToken(): String?
}
