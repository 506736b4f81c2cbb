// Stand-in for the host IDE platform: promise helpers.
package org.jetbrains.concurrency;

public final class Promises {
  public static <T> Promise<T> resolvedPromise(T value) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setResult(value);
    return promise;
  }
}
