// Stand-in for the host IDE platform: the editor tab strip.
package com.intellij.ui.tabs.impl;

public class JBEditorTabs extends JBTabsImpl {
}
