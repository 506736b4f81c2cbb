// Stands in for the host IDE platform: the application's loading phases; here the application is ready.
package com.intellij.diagnostic;

public enum LoadingState {
  APP_STARTED, APP_READY;

  public boolean isOccurred() {
    return true;
  }
}
