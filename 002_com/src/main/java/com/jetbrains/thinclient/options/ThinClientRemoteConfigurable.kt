package com.jetbrains.thinclient.options

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableWithId

/** Marks a settings page that the host serves. */
interface RemoteConfigurableMarker

/** A settings page of the host, shown on the client; its ids may be renamed to keep them apart from local pages. */
class ThinClientRemoteConfigurable(private var configurableId: String, parentId: String) : ConfigurableWithId, RemoteConfigurableMarker {
  var parentId: String = parentId
    private set

  override fun getId(): String = configurableId

  fun overrideId(id: String) {
    configurableId = id
  }

  fun overrideParentId(id: String) {
    parentId = id
  }
}

/** Stands where the host's pages go while the remote session cannot serve them. */
class ThinClientRemoteConfigurableStub : Configurable, RemoteConfigurableMarker
