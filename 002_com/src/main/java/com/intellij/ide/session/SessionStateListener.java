package com.intellij.ide.session;

/**
 * Extends BaseSessionListener with an activity check keyed by session id.
 */
public interface SessionStateListener extends BaseSessionListener {
  boolean isActive(long sessionId);
}
