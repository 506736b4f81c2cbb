// Stand-in for the host IDE platform: the application, with its threads and services.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Computable;

import java.util.concurrent.Future;

/**
 * Unlike the platform's, invokeLater here drops the modality state and exit by default does
 * nothing.
 */
public interface Application extends ComponentManager {
  boolean isInternal();

  boolean isUnitTestMode();

  boolean isHeadlessEnvironment();

  boolean isDispatchThread();

  void invokeLater(Runnable runnable);

  default void invokeLater(Runnable runnable, ModalityState state) {
    invokeLater(runnable);
  }

  void invokeAndWait(Runnable runnable);

  Future<?> executeOnPooledThread(Runnable runnable);

  void runReadAction(Runnable runnable);

  <T> T runReadAction(Computable<T> computation);

  void runWriteAction(Runnable runnable);

  void assertIsDispatchThread();

  default boolean isDisposed() {
    return false;
  }

  default void exit(boolean force, boolean exitConfirmed, boolean restart) {
  }
}
