// Stands in for the host IDE platform: a handler that opens a remote session.
package com.intellij.ide.remote;

public interface RemoteHandler {
}
