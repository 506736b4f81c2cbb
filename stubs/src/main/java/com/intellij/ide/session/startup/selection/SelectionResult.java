// Stands in for the host IDE platform: what the start-up selection dialog returns.
package com.intellij.ide.session.startup.selection;

public class SelectionResult {
}
