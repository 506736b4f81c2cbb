package com.jetbrains.rdserver.unattendedHost

/** Texts of the unattended host. No message file is present, so a message is its key. */
internal object CodeWithMeUnattendedHostBundle {
  fun message(key: String, vararg params: Any): String = key
}
