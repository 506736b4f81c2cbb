/*
 * Application-level service, reached through getInstance, that builds the dialog asking to admit a
 * guest, given the guest's user name.
 */
package com.intellij.cwm.plugin.common.ui

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

@Service(Service.Level.APP)
class AcceptUserDialogService {
  fun createAcceptUserDialog(project: Project, userName: String, clientId: ClientId): CWMBaseAcceptUserDialog =
    CWMBaseAcceptUserDialog(userName)

  companion object {
    fun getInstance(): AcceptUserDialogService = service()
  }
}
