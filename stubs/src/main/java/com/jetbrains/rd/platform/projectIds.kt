// Stand-in for the host IDE platform (rd platform): the protocol id of a project.
package com.jetbrains.rd.platform

import com.intellij.openapi.project.Project

val Project.rdProjectId: String get() = getLocationHash()
