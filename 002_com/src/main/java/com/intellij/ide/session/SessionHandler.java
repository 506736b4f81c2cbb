/*
 * Contract for a handler that takes models of type E, acts on sessions by long id and reports a
 * current row that may be null.
 */
package com.intellij.ide.session;

import com.intellij.ide.licensing.SessionTimeoutException;
import com.intellij.licensing.model.PluginListRowData;

import org.jetbrains.annotations.Nullable;

public interface SessionHandler<E> {
  void accept(E model) throws AssetException;
  /**
   * Of the per-session operations, only release declares SessionTimeoutException.
   */
  void release(long sessionId) throws SessionTimeoutException;
  void remove(long sessionId);
  void resize(int i, int size);
  @Nullable PluginListRowData getCurrent();
  boolean isReady();
  void setEnabled(long sessionId, boolean b);
  void cancel(long sessionId);
}
