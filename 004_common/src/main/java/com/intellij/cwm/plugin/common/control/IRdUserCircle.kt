/*
 * A toolbar user circle: its Swing view, its follow state, and the user it shows, which may be
 * null; update hands it a user, project, properties and lifetime.
 */
package com.intellij.cwm.plugin.common.control

import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent

/** A user's circle in the toolbar. */
interface IRdUserCircle {
  val view: JComponent
  var state: Circle.CircleState
  val userModel: RdUserModel?
  fun update(userModel: RdUserModel, project: Project?, userProperties: RdUserProperties?, lifetime: Lifetime?)
}
