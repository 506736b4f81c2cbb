package com.intellij.cwm.plugin.vcs

import com.intellij.cwm.plugin.users.BackendUserManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.ex.LineStatusIconProvider
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon

/** Marks the changed lines of a file a guest changed with that guest's icon; the owner's changes get none. */
class BackendLineStatusClientIdRenderer : LineStatusIconProvider {
  override fun getIcon(project: Project, file: VirtualFile): Icon? {
    val clientId = file.vcsClientId ?: return null
    return createUserIcon(BackendUserManager.getInstance(project).users.firstOrNull { it.user.userId == clientId.value }?.user)
  }
}
