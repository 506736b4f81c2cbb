package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.actionSystem.ActionGroup
import javax.swing.Icon

/** The icon and gear actions of a client's tool window header. */
data class ToolWindowDecoration(val icon: Icon?, val actionGroup: ActionGroup?)
