// Stand-in for the host IDE platform (frontend project view): binds the project view pane to the backend's project-view model.
package com.jetbrains.thinclient.projectView

import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdProjectViewModel
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import com.jetbrains.thinclient.toolWindow.generic.GenericTreeNode

class ThinClientProjectViewPaneBinding(val project: Project, val model: RdProjectViewModel) {
  /** The pane's nodes, one for each item of the backend's model, in id order. */
  fun nodes(): List<GenericTreeNode> = model.items.keys.sorted().map { ThinClientProjectViewNode(this, it) }
}
