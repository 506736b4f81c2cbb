package com.intellij.ide.licensing.session;

import com.intellij.openapi.application.Application;

/** A guest's login step that the licensing code runs and may time out. */
public interface SessionTask {
  void login(Application application);

  void handleTimeout(long timeout);
}
