// Stand-in for the host IDE platform: splitting an editor tab; a file may forbid it.
package com.intellij.ide.actions;

import com.intellij.openapi.util.Key;

public final class SplitAction {
  public static final Key<Boolean> FORBID_TAB_SPLIT = Key.create("FORBID_TAB_SPLIT");
}
