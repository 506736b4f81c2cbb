/*
 * Creates the directory at userProvidedDist, including missing parents, and returns that path.
 */
package com.jetbrains.rdserver.unattendedHost

import java.nio.file.Files
import java.nio.file.Path

internal class CreateDistDirectoriesLambda(private val userProvidedDist: Path) {
  suspend operator fun invoke(): Path = Files.createDirectories(userProvidedDist)
}
