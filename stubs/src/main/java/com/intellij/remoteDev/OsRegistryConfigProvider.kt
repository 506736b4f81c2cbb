// Stand-in for the host IDE platform: settings an administrator put in the OS registry; none are set here.
package com.intellij.remoteDev

class OsRegistryConfigProvider(val keyName: String) {
  fun get(key: String): String? = null
}
