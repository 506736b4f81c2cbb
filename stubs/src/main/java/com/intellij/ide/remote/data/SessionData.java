// Stands in for the host IDE platform: what a remote session opens with.
package com.intellij.ide.remote.data;

import com.intellij.ide.remote.session.IdeaUrlSource;

import java.util.List;

public class SessionData {
  public final IdeaUrlSource source;
  public final RemoteJetBrainsClientPresentation presentation;
  public final List closeActions;

  public SessionData(long key, IdeaUrlSource source, RemoteJetBrainsClientPresentation presentation, List closeActions) {
    this.source = source;
    this.presentation = presentation;
    this.closeActions = closeActions;
  }
}
