package com.intellij.ide.remoteui;

/** The window that the guest actions were opened from. */
public class PluginListModel {
}
