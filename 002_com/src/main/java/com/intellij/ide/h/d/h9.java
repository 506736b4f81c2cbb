package com.intellij.ide.h.d;

import com.intellij.ide.h.s.oi;

import java.util.concurrent.Future;

/** Runs on the UI thread once a registry task is done; the callback is reached through the member table. */
final class h9 implements Runnable {
  final Future future;
  final oi callback;

  h9(Future future, oi callback) {
    this.future = future;
    this.callback = callback;
  }

  @Override
  public void run() {
  }
}
