package com.intellij.ide.consent;

import java.util.concurrent.CompletableFuture;

/** Completes the future with the result that a consent dialog reports. */
final class FutureCallback {
  private final CompletableFuture future;

  FutureCallback(CompletableFuture future, long key) {
    this.future = future;
  }

  void complete(Object result) {
    future.complete(result);
  }
}
