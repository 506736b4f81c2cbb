package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.PathManager
import java.nio.file.Files
import java.nio.file.Path

/** Makes a user-given distribution folder hold a link to the IDE home. */
internal object CustomInstallPathHelper {
  /** The distribution folder the user asked for; null when none. */
  var userProvidedDist: Path? = null

  suspend fun checkPath() {
    val dist = userProvidedDist ?: return
    val ideHome = PathManager.getHomeDir()
    val link = CreateDistDirectoriesLambda(dist)().resolve(ideHome.fileName)
    if (!Files.exists(link, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
      CreateDistLinkLambda(link, ideHome)()
    }
  }
}
