/*
 * Stores an optional ClientId on a VirtualFile as user data; null means no client is recorded.
 */
@file:JvmName("BackendActiveChangeListTrackerKt")

package com.intellij.cwm.plugin.vcs

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.platform.util.userData

internal var VirtualFile.vcsClientId by userData<ClientId>()
