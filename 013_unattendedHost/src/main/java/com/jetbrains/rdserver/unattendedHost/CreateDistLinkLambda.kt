/*
 * Creates a symbolic link at linkPath pointing to ideHome and returns linkPath; it fails if
 * linkPath already exists.
 */
package com.jetbrains.rdserver.unattendedHost

import java.nio.file.Files
import java.nio.file.Path

internal class CreateDistLinkLambda(private  val linkPath: Path, private val ideHome: Path) {
  suspend operator fun invoke(): Path = Files.createSymbolicLink(linkPath, ideHome)
}
