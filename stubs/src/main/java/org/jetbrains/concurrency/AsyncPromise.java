// Stand-in for the host IDE platform: a promise that is resolved by setResult.
package org.jetbrains.concurrency;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class AsyncPromise<T> implements Promise<T> {
  private final List<Runnable> waiting = new ArrayList<>();
  private boolean done;
  private T result;

  public void setResult(T value) {
    List<Runnable> toRun;
    synchronized (this) {
      if (done) return;
      done = true;
      result = value;
      toRun = new ArrayList<>(waiting);
      waiting.clear();
    }
    toRun.forEach(Runnable::run);
  }

  @Override
  public <R> Promise<R> then(Function<? super T, ? extends R> fn) {
    AsyncPromise<R> next = new AsyncPromise<>();
    Runnable step = () -> next.setResult(fn.apply(result));
    synchronized (this) {
      if (!done) {
        waiting.add(step);
        return next;
      }
    }
    step.run();
    return next;
  }
}
