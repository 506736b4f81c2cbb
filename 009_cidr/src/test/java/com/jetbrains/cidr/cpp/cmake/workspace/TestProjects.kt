/*
 * Test helpers that create a temporary project folder of empty files and fetch one of its files as
 * a VirtualFile.
 */
package com.jetbrains.cidr.cpp.cmake.workspace

import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.nio.file.Files

/** A fresh project folder holding the given files (empty contents). */
internal fun project(vararg files: String): HostProject {
  val dir = Files.createTempDirectory("cmake").toFile()
  // Parent folders are made first so nested paths like "cmake/deps.cmake" can be written.
  files.forEach { File(dir, it).apply { parentFile.mkdirs() }.writeText("") }
  return HostProject(dir.name, dir.path)
}

/**
 * The !! throws when the local file system finds no file at that path.
 */
internal fun HostProject.file(name: String): VirtualFile = LocalFileSystem.getInstance().findFileByPath("$basePath/$name")!!
