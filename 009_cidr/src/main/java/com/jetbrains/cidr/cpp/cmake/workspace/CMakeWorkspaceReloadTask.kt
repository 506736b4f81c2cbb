package com.jetbrains.cidr.cpp.cmake.workspace

/** A scheduled reload request. */
data class CMakeWorkspaceReloadTask(val reloadFlag: ReloadFlag)
