package com.jetbrains.cidr.cpp.cmake.workspace

/** The kind of reload asked for: a plain one may reuse earlier output, a forced one may not. */
enum class ReloadFlag { RELOAD, FORCE_RELOAD }
