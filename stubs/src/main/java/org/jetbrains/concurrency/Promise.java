// Stand-in for the host IDE platform: a result that comes later; then() runs once it comes.
package org.jetbrains.concurrency;

import java.util.function.Function;

public interface Promise<T> {
  <R> Promise<R> then(Function<? super T, ? extends R> done);

  default Promise<T> onSuccess(java.util.function.Consumer<? super T> handler) {
    then(value -> {
      handler.accept(value);
      return value;
    });
    return this;
  }
}
