// Stand-in for the host IDE platform: the local user's name shown to others in a session.
package com.intellij.remoteDev.util

object LocalUserSettings {
  @Volatile
  private var name: String = System.getProperty("user.name") ?: "user"

  val userName: String get() = name

  fun setUserName(userName: String) {
    name = userName
  }
}
