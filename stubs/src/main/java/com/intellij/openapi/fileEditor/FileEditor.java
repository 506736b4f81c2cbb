// Stand-in for the host IDE platform: an editor of a file.
package com.intellij.openapi.fileEditor;

public interface FileEditor {
}
