// Stands in for the host IDE platform: whether a remote host runs unattended.
package com.intellij.ide.remote.model;

public enum UnattendedMode {
  ATTENDED, UNATTENDED
}
