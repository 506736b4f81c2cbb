// Stand-in for the host IDE platform: the application; "dispatch thread" is the Swing event thread.
package com.intellij.ide.plugins;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.util.Computable;

import javax.swing.SwingUtilities;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HostApplication extends HostComponentManager implements Application {
  private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "pooled");
    t.setDaemon(true);
    return t;
  });

  public HostApplication() {
    super("application");
  }

  @Override
  public boolean isInternal() {
    return false;
  }

  @Override
  public boolean isUnitTestMode() {
    return false;
  }

  @Override
  public boolean isHeadlessEnvironment() {
    return java.awt.GraphicsEnvironment.isHeadless();
  }

  @Override
  public boolean isDispatchThread() {
    return SwingUtilities.isEventDispatchThread();
  }

  @Override
  public void invokeLater(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  @Override
  public void invokeAndWait(Runnable runnable) {
    if (isDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(runnable);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Future<?> executeOnPooledThread(Runnable runnable) {
    return pool.submit(runnable);
  }

  /**
   * Runs the action at once with no read lock here, unlike the platform, which holds its read lock
   * for the call.
   */
  @Override
  public void runReadAction(Runnable runnable) {
    runnable.run();
  }

  @Override
  public <T> T runReadAction(Computable<T> computation) {
    return computation.compute();
  }

  @Override
  public void runWriteAction(Runnable runnable) {
    runnable.run();
  }

  /**
   * Checks nothing in this stub, unlike the platform, which reports an error when called off the
   * event dispatch thread.
   */
  @Override
  public void assertIsDispatchThread() {
  }

  /** Set when exit was asked for; the process keeps running. */
  public volatile boolean exitRequested;

  /** Whether the last exit would ask the user to confirm: unless confirmed already, the registered customization answers. */
  public volatile boolean exitConfirmationAsked;

  @Override
  public void exit(boolean force, boolean exitConfirmed, boolean restart) {
    var customization = getService(com.intellij.platform.ide.core.customization.IdeLifecycleUiCustomization.class);
    exitConfirmationAsked = !exitConfirmed && (customization == null || customization.getCanShowExitConfirmation());
    exitRequested = true;
  }
}
