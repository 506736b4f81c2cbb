// Stand-in for the host IDE platform: the application's shared thread pools (daemon threads).
package com.intellij.util.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class AppExecutorUtil {
  private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(4, r -> {
    Thread thread = new Thread(r, "app-pool");
    thread.setDaemon(true);
    return thread;
  });

  public static ExecutorService getAppExecutorService() {
    return POOL;
  }

  public static ScheduledExecutorService getAppScheduledExecutorService() {
    return POOL;
  }
}
