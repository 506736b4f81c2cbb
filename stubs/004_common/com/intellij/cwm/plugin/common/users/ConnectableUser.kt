// Stand-in for the host IDE platform: a session user and whether that user's client is connected.
package com.intellij.cwm.plugin.common.users

import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class ConnectableUser(val user: RdUserModel, val connected: IProperty<Boolean> = Property(false))
