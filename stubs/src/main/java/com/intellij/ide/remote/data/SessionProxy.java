// Stands in for the host IDE platform: a remote handler of a guest session.
package com.intellij.ide.remote.data;

import com.intellij.ide.remote.RemoteHandler;

public interface SessionProxy extends RemoteHandler {
}
