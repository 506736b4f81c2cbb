package com.intellij.ide.errorreport;

import com.intellij.openapi.application.Application;

/** Work that runs once the application is ready, given the application. */
public interface ApplicationRunnable {
  void run(Application application);
}
