// Stand-in for the host IDE platform (backend protocol models): a project's solution.
package com.jetbrains.rider.projectView

import com.intellij.openapi.project.Project
import com.jetbrains.rider.model.Solution
import com.jetbrains.rider.protocol.protocolHost
import com.jetbrains.rider.model.solution as protocolSolution

val Project.solution: Solution get() = protocolHost.protocol.protocolSolution
