// Stands in for the host IDE platform: facts about the running product (a plain default product here).
package com.intellij.openapi.application;

import com.intellij.openapi.application.impl.ApplicationInfoImpl;

public abstract class ApplicationInfo {
  public static ApplicationInfo getInstance() {
    return ApplicationInfoImpl.getShadowInstance();
  }

  /** The build number of the running IDE. */
  public com.intellij.openapi.util.BuildNumber getBuild() {
    return new com.intellij.openapi.util.BuildNumber("IC", 251, 1);
  }

  public String getVersionName() {
    return "IDE";
  }

  public String getFullApplicationName() {
    return "IDE";
  }
}
