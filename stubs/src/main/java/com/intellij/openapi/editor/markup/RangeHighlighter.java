// Stand-in for the host IDE platform: a highlighted range of an editor's text.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.util.UserDataHolder;

public interface RangeHighlighter extends UserDataHolder {
}
