// Stand-in for the host IDE platform: where the remote-development client of a host's build can be downloaded.
package com.intellij.remoteDev.connection

data class JetBrainsClientDownloadInfo(val hostBuildNumber: String, val clientBuildNumber: String, val downloadUrl: String)
