// Stands in for the host IDE platform: the splash screen; there is none here.
package com.intellij.platform.ide.bootstrap;

public final class SplashManagerKt {
  private SplashManagerKt() {
  }

  public static void hideSplash() {
  }
}
