package com.intellij.ide.session;

/** The start-up window's entry for one descriptor; its row data is read through the member table. */
public class NodeEntry {
}
