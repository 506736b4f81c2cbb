// Stand-in for the host IDE platform: updates a list's items in the background.
package com.intellij.openapi.ui;

public interface GenericListComponentUpdater<T> {
}
