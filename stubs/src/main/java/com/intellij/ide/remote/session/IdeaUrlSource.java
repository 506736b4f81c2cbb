// Stands in for the host IDE platform: where a remote session's URL comes from.
package com.intellij.ide.remote.session;

public class IdeaUrlSource {
}
