// Stand-in for the host IDE platform: a client's session in a project.
package com.intellij.openapi.client;

import com.intellij.openapi.project.Project;

public interface ClientProjectSession {
  Project getProject();

  default boolean isLocal() {
    return false;
  }
}
