package com.intellij.ide.consent;

import com.intellij.ide.licensing.ResultValue;

/** Base of the remote tasks: they start, report their result, can be cancelled and dispatch events. */
public abstract class AbstractRemoteTask {
  protected final TaskContext context;

  protected AbstractRemoteTask(TaskContext context) {
    this.context = context;
  }

  protected abstract void initialize(ResultValue result, long key);

  public abstract boolean isDone(long key);

  public abstract void cancel(long key);

  abstract void dispatchEvent(long value);
}
