// Stands in for the host IDE platform: a toolbar button of a list decorator.
package com.intellij.ui;

public abstract class AnActionButton {
}
