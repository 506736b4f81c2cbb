// Stand-in for the host IDE platform: a client's session in a project.
package com.intellij.openapi.client;

import com.intellij.openapi.project.Project;

public interface ClientProjectSession extends ClientSession {
  default String getName() {
    return getClientId().getValue();
  }

  Project getProject();

  default boolean isLocal() {
    return false;
  }

  /** The application session of the same client: the current one here. */
  default ClientAppSession getAppSession() {
    return ClientSessionsUtil.INSTANCE.getSession();
  }

  default boolean isController() {
    return true;
  }

  /** Per-session services: the project's services here. */
  default <T> T getService(Class<T> serviceClass) {
    return getProject().getService(serviceClass);
  }
}
