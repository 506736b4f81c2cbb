// Stand-in for the host IDE platform: where an action runs in a remote session.
package com.intellij.openapi.actionSystem.remoting;

public interface ActionRemoteBehaviorSpecification {
  interface Frontend extends ActionRemoteBehaviorSpecification {
  }
}
