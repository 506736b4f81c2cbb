package com.intellij.cwm.plugin.common.control.following

import com.intellij.cwm.plugin.common.users.UserManager
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.reactive.Property

/** Holds what the follow-state pane shows: the state, the border width and the user to resume following. */
class StatePaneController(
  val userManager: UserManager,
  val state: Property<State>,
  val borderThickness: () -> Int,
  val userForResume: Property<RdUserModel?>,
)
