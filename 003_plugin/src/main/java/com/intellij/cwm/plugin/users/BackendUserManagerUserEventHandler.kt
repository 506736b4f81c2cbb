package com.intellij.cwm.plugin.users

import com.intellij.cwm.plugin.common.users.ConnectableUser
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rd.util.reactive.flowInto

private class BackendUserManagerUserEventHandler(
  private val followMeManagerRdUser: RdUserModel,
  private val followMeManagerConnectedProperty: IProperty<Boolean>,
  private val followMeManagerUserLifetime: Lifetime,
) : (IViewableList.Event<ConnectableUser>) -> Unit {

  override fun invoke(event: IViewableList.Event<ConnectableUser>) {
    val user = event.newValueOpt ?: return

    // Mirror the follow-me manager's connection state into the matching user's property
    if (user.user == followMeManagerRdUser) {
      followMeManagerConnectedProperty.flowInto(followMeManagerUserLifetime, user.connected)
    }
  }
}

/** A project session's user list; the entry of each user the follow-me manager knows shows whether that user's client is connected. */
@Service(Service.Level.PROJECT)
class BackendUserManager {
  val users = ViewableList<ConnectableUser>()

  fun followUser(user: RdUserModel, connected: IProperty<Boolean>, lifetime: Lifetime) =
    users.advise(lifetime, BackendUserManagerUserEventHandler(user, connected, lifetime))

  companion object {
    fun getInstance(project: Project): BackendUserManager = project.service()
  }
}
