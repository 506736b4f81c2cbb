package com.intellij.ide.consent;

import com.intellij.ide.licensing.ClientRequest;
import com.intellij.ide.licensing.ClientSession2;
import com.intellij.ide.remote.data.DataScope;
import com.intellij.ide.remote.model.ProjectModel;

/** A project proxy over a client session, for one request or one data scope. */
public class RemoteProjectProxy extends ProjectProxy implements ProjectModel {
  final ClientSession2 session;
  final Object subject;

  public RemoteProjectProxy(ClientSession2 session, ClientRequest request) {
    this.session = session;
    this.subject = request;
  }

  public RemoteProjectProxy(ClientSession2 session, DataScope scope) {
    this.session = session;
    this.subject = scope;
  }
}
