// Stand-in for the host IDE platform: holds the one application.
package com.intellij.openapi.application;

import com.intellij.ide.plugins.HostApplication;

/**
 * Creates one if unset; the platform returns null.
 */
public final class ApplicationManager {
  private static volatile Application application;

  public static Application getApplication() {
    if (application == null) {
      synchronized (ApplicationManager.class) {
        if (application == null) application = new HostApplication();
      }
    }
    return application;
  }

  public static void setApplication(Application app) {
    application = app;
  }
}
