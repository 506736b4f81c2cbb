// Stand-in for the host IDE platform: a notification shown above an editor.
package com.jetbrains.cidr.project.ui.notifications

import com.jetbrains.cidr.project.ui.widget.Status

data class ProjectNotification(val status: Status, val text: String)
