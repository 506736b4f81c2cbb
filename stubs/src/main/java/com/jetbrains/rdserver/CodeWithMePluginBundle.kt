// Stand-in for the host IDE platform (backend plug-in): its message bundle; a message is its key here.
package com.jetbrains.rdserver

object CodeWithMePluginBundle {
  fun message(key: String, vararg params: Any?): String = key
}
