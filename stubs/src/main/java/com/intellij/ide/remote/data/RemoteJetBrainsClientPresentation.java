// Stands in for the host IDE platform: remote session data, passed on as is.
package com.intellij.ide.remote.data;

public class RemoteJetBrainsClientPresentation {
}
