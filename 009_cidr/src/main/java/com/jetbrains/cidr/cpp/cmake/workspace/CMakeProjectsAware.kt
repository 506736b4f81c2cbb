package com.jetbrains.cidr.cpp.cmake.workspace

/**
 * Whether the platform's project-aware auto-reload handles CMake projects (system property
 * `cmake.projects.aware`, off by default); when it does, the CMake status does not offer reloads itself.
 */
object CMakeProjectsAware {
  @JvmStatic
  fun isEnabled(): Boolean = java.lang.Boolean.getBoolean("cmake.projects.aware")
}
