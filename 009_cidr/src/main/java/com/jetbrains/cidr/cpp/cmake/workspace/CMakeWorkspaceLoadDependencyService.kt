package com.jetbrains.cidr.cpp.cmake.workspace

import java.util.concurrent.CompletableFuture

/** Lets dependants wait for the first reload decision of the project's CMake workspace. */
class CMakeWorkspaceLoadDependencyService {
  val future: CompletableFuture<ReloadFlag> = CompletableFuture()
}
