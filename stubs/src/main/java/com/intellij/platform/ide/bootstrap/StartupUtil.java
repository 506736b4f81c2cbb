// Stands in for the host IDE platform: start-up state; the initial start is complete here.
package com.intellij.platform.ide.bootstrap;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

import kotlin.Unit;

public final class StartupUtil {
  public static final CompletableDeferred<Unit> isInitialStart = CompletableDeferredKt.CompletableDeferred(Unit.INSTANCE);

  private StartupUtil() {
  }
}
