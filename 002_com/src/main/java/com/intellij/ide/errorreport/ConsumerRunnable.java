package com.intellij.ide.errorreport;

import com.intellij.openapi.application.Application;

import java.util.function.Consumer;

/** Hands the runnable to the consumer once the application is ready. */
final class ConsumerRunnable implements ApplicationRunnable {
  private final Consumer consumer;
  private final Runnable runnable;

  ConsumerRunnable(Consumer consumer, Runnable runnable) {
    this.consumer = consumer;
    this.runnable = runnable;
  }

  @Override
  public void run(Application application) {
    consumer.accept(runnable);
  }
}
