// Stand-in for the host IDE platform (frontend project view): binds the project view pane to the backend's project-view model.
package com.jetbrains.thinclient.projectView

import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdProjectViewModel

class ThinClientProjectViewPaneBinding(val project: Project, val model: RdProjectViewModel)
